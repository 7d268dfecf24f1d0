/*
 * Shared base for correlation-function computations and their result. The result's memory estimate
 * counts every double in both arrays.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

public abstract class CorrelationFunction extends TimeSeriesComputation {
    public static abstract class CorrelationFunctionResult extends AvailableResult {
        /** coefficients of the correlation, one per lag */
        public double[] coefficients;
        public double[][] confidenceIntervals;

        @Override
        public int getEstimatedMemoryUsageBytes() {
            int nDoubles = coefficients.length;
            for (double[] interval : confidenceIntervals) {
                nDoubles += interval.length;
            }
            // Example: 10 coefficients and 10 intervals of 2 give 30 doubles, so 32 + 8*30 = 272
            // bytes. Both arrays must be set before this is called.
            return 32 // object overhead
                    + 8 * nDoubles;
        }
    }
}
