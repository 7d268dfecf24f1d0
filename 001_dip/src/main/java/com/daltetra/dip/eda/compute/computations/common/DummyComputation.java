package com.daltetra.dip.eda.compute.computations.common;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.Computation;

/** Computes nothing: a placeholder in a plan (e.g. inside a grouping asked only for its groups). */
public class DummyComputation extends Computation {
    public static final String TYPE = "dummy";

    public static class DummyComputationResult extends AvailableResult {
    }
}
