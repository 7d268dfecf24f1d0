package com.daltetra.dip.analysis.model.prediction;

/** Performance of a causal model: how well it ranks rows by treatment effect. */
public class CausalPredictionModelPerf extends PredictionModelPerf {
    public Double auuc;
    public Double qini;
}
