/*
 * Data holders for a prediction model's performance results. Every field is public and is filled
 * by other code. The nested static classes group global target and prediction statistics,
 * per-override and per-assertion row counts, and histogram bins. AssertionsMetrics also provides a
 * lookup of one assertion's metrics by name.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.MetricMapProvider;

import java.util.List;

public abstract class PredictionModelPerf implements MetricMapProvider {

    public String[] processed_feature_names;
    public GlobalMetrics globalMetrics;

    public static class OverridesMetrics {
        public List<OverrideMetrics> perOverride;
    }

    public static class OverrideMetrics {
        public String name;
        public int nbMatchingRows;
        public int nbChangedRows;
    }

    public static class GlobalMetrics {
        public double testWeight;
        public double[] targetAvg;
        public double[] targetStd;
        public double[] predictionAvg;
        public double[] predictionStd;
    }

    public static class AssertionsMetrics {
        public Double passingAssertionsRatio;
        public List<AssertionMetrics> perAssertion;

        /**
         * Scans perAssertion linearly and returns the first entry whose name equals the argument,
         * so with duplicate names the earliest wins. A null list, a null name or no match returns
         * null. The call is assertionName.equals(entry.name), so entries with a null name are
         * skipped rather than throwing.
         */
        public AssertionMetrics getAssertionMetrics(String assertionName) {
            if (perAssertion == null || assertionName == null) {
                return null;
            }

            for (AssertionMetrics assertionMetrics : perAssertion) {
                if (assertionName.equals(assertionMetrics.name)) {
                    return assertionMetrics;
                }
            }
            return null;
        }
    }

    public static class HistogramBin {
        public float count;
        public double bin_min;
        public double bin_max;
        public int bin_id;
    }

    public static class AssertionMetrics {
        public String name;
        public int nbMatchingRows;
        public int nbDroppedRows;
        public Boolean result;
        public Double validRatio;
    }
}
