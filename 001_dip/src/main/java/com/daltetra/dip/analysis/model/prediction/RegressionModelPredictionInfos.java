/*
 * Regression prediction info made of three public double arrays, x, pdf and predictions.
 */
package com.daltetra.dip.analysis.model.prediction;

public class RegressionModelPredictionInfos extends PredictionModelPredictionInfos {
    public double[] x;
    public double[] pdf;
    public double[] predictions;
}
