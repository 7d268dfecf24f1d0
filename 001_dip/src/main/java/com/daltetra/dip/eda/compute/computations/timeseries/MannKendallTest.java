/*
 * Mann-Kendall trend test on a series column at a given alpha. The result holds the statistic,
 * p-value, a Trend verdict, tau, score and variance, and slope and intercept may be null.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

import javax.annotation.Nullable;

public class MannKendallTest extends TimeSeriesComputation {
    public static final String TYPE = "mann_kendall";
    public double alpha;

    public MannKendallTest(String seriesColumn, String timeColumn, double alpha) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
        this.alpha = alpha;
    }

    private MannKendallTest() {
    }

    /**
     * The three possible outcomes of the test's trend verdict.
     */
    public enum Trend {
        DECREASING,
        INCREASING,
        NO_TREND
    }

    public static class MannKendallTestResult extends AvailableResult {
        public double statistic;
        public double pValue;
        public Trend trend;
        public double tau;
        public double score;
        public double variance;
        @Nullable
        public Double slope;
        @Nullable
        public Double intercept;
    }
}
