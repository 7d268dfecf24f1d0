package com.daltetra.dip.eda.compute.computations;

/** A result that holds the computed values. */
public abstract class AvailableResult extends ComputationResult {
}
