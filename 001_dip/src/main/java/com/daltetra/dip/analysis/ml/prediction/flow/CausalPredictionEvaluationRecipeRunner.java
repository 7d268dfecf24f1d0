package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.dataflow.JobActivity;

/**
 * Evaluates a causal prediction model: init resolves the scored ("main") and "metrics" outputs; the evaluation
 * itself is the model's Python process, which this instance does not have.
 */
public class CausalPredictionEvaluationRecipeRunner extends AbstractPredictionEvaluationRecipeRunner {
    String outputDatasetSmartName;
    String metricsDatasetSmartName;

    public CausalPredictionEvaluationRecipeRunner(JobActivity activity) {
        super(activity);
    }

    @Override
    public void init() {
        outputDatasetSmartName = getOutputDatasetSmartName();
        metricsDatasetSmartName = getMetricsDatasetSmartName();
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Evaluating causal prediction models needs the model's Python process, which this instance does not have");
    }

    @Override
    public void finalCommit() {
    }
}
