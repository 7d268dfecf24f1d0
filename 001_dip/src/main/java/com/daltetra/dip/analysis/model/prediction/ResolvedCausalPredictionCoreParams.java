package com.daltetra.dip.analysis.model.prediction;

/** Core settings of a causal prediction session. */
public class ResolvedCausalPredictionCoreParams extends ResolvedPredictionCoreParams {
}
