package com.daltetra.dip.eda.compute.computations.tests;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.Computation;

/** A statistical hypothesis test; the runner gives its statistic and p-value. */
public abstract class StatTest extends Computation {
    public static class StatTestResult extends AvailableResult {
        public double statistic;
        public double pValue;
    }
}
