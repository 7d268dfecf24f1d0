package com.daltetra.dip.mec.drift;

/** Result of a data-drift computation between a reference and a current sample. */
public class DriftResult {
    public DriftModelResult driftModelResult;

    /** The drift model: a classifier trained to tell reference rows from current rows. */
    public static class DriftModelResult {
        public DriftModelAccuracy driftModelAccuracy;

        /** Accuracy of the drift model with its confidence interval [lower, upper]. */
        public static class DriftModelAccuracy {
            public double value;
            public double lower;
            public double upper;
            public double pvalue;
        }
    }
}
