package com.daltetra.dip.eda.compute.computations;

/** A computation that was skipped, e.g. because its input was not available. */
public class NotComputedResult extends ComputationResult {
    public static final String TYPE = "not_computed";
}
