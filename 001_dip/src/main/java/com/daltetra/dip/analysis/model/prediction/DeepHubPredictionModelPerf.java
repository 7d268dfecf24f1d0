package com.daltetra.dip.analysis.model.prediction;

/** Performance of a computer-vision model. */
public class DeepHubPredictionModelPerf extends PredictionModelPerf {
    /** mean average precision for object detection, accuracy for image classification */
    public Double mainMetric;
}
