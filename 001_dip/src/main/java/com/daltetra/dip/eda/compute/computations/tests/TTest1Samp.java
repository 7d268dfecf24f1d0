package com.daltetra.dip.eda.compute.computations.tests;

import javax.annotation.Nullable;

/** Student t-test of the mean of a numerical column against a hypothesized mean. */
public class TTest1Samp extends StatTest {
    public static final String TYPE = "ttest_1samp";
    public String column;
    public double hypothesizedMean;
    /** When set, the result holds the confidence interval of the mean at this level. */
    @Nullable
    public Double confidenceLevel;

    public TTest1Samp(String column, double hypothesizedMean, @Nullable Double confidenceLevel) {
        this.column = column;
        this.hypothesizedMean = hypothesizedMean;
        this.confidenceLevel = confidenceLevel;
    }

    private TTest1Samp() {
        // FOR POLYJSON
    }

    public static class TTest1SampResult extends StatTestResult {
        public double mean;
        @Nullable
        public double[] confidenceInterval;
    }
}
