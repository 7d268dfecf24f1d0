package com.daltetra.dip.analysis.model.prediction;

/** What a regression model says of itself (iperf.json). */
public class RegressionModelIntrinsicPerf extends PredictionModelIntrinsicPerf {
}
