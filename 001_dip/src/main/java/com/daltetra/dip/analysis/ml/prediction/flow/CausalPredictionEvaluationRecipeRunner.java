/*
 * Runs the evaluation of causal prediction models: every step is inherited from
 * AbstractPredictionEvaluationRecipeRunner, and this class only supplies the label "causal
 * prediction".
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.dataflow.JobActivity;

/** Evaluates a causal prediction model. */
public class CausalPredictionEvaluationRecipeRunner extends AbstractPredictionEvaluationRecipeRunner {
    public CausalPredictionEvaluationRecipeRunner(JobActivity activity) {
        super(activity);
    }

    @Override
    String modelKind() {
        return "causal prediction";
    }
}
