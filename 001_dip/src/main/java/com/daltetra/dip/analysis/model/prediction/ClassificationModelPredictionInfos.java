package com.daltetra.dip.analysis.model.prediction;

/** Prediction infos of a classifier: the classes it predicts, in the order of its outputs. */
public class ClassificationModelPredictionInfos extends PredictionModelPredictionInfos {
    public String[] classes;
}
