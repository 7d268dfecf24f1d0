package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.dataflow.JobActivity;

/**
 * Evaluates a classical prediction model: init resolves the scored ("main") and "metrics" outputs; the evaluation
 * itself is the model's Python process, which this instance does not have.
 */
public class ClassicalPredictionEvaluationRecipeRunner extends AbstractPredictionEvaluationRecipeRunner {
    String outputDatasetSmartName;
    String metricsDatasetSmartName;

    public ClassicalPredictionEvaluationRecipeRunner(JobActivity activity) {
        super(activity);
    }

    @Override
    public void init() {
        outputDatasetSmartName = getOutputDatasetSmartName();
        metricsDatasetSmartName = getMetricsDatasetSmartName();
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Evaluating classical prediction models needs the model's Python process, which this instance does not have");
    }

    @Override
    public void finalCommit() {
    }
}
