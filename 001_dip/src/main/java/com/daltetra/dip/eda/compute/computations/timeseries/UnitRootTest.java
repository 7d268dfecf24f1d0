/*
 * Base for unit-root tests. Every result holds the statistic, p-value, used lag, observation count
 * and critical values keyed by string.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

import java.util.Map;

public abstract class UnitRootTest extends TimeSeriesComputation {
    public static abstract class UnitRootTestResult extends AvailableResult {
        public double statistic;
        public double pValue;
        public int usedLag;
        public int nObservations;
        public Map<String, Double> criticalValues;
    }
}
