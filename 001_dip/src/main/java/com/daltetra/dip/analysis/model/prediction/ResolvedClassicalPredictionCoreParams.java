package com.daltetra.dip.analysis.model.prediction;

/** Core settings of a classical (tabular, non-causal) prediction session. */
public class ResolvedClassicalPredictionCoreParams extends ResolvedPredictionCoreParams {
}
