package com.daltetra.dip.analysis.model.prediction;

/** Resolved preprocessing of a classical (tabular, non-causal) prediction model. */
public class ResolvedClassicalPredictionPreprocessingParams extends ResolvedPredictionPreprocessingParams {
}
