package com.daltetra.dip.analysis.model.prediction;

/** Performance of a two-class model on its test set (perf.json), at the threshold it uses. */
public class BinaryClassificationModelPerf extends PredictionModelPerf {
    public static class ThresholdIndependentMetrics {
        public double auc;
        public double logLoss;
    }

    public static class PerCutMetrics {
        public double accuracy;
        public double precision;
        public double recall;
        public double f1;
    }

    public double usedThreshold = 0.5;
    public ThresholdIndependentMetrics tiMetrics = new ThresholdIndependentMetrics();
    public PerCutMetrics perCut = new PerCutMetrics();
}
