package com.daltetra.dip.analysis.model.prediction;

/** Performance of a regression model on its test set (perf.json). */
public class RegressionModelPerf extends PredictionModelPerf {
    public static class RegressionMetrics {
        public double evs;
        public double mae;
        public double mse;
        public double rmse;
        public double r2;
        public double pearson;
    }

    public RegressionMetrics metrics = new RegressionMetrics();
}
