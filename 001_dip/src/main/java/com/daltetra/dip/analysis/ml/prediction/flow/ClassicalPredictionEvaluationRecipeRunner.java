/*
 * Runs the evaluation of classical prediction models: every step is inherited from
 * AbstractPredictionEvaluationRecipeRunner, and this class only supplies the label "classical
 * prediction".
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.dataflow.JobActivity;

/** Evaluates a classical prediction model. */
public class ClassicalPredictionEvaluationRecipeRunner extends AbstractPredictionEvaluationRecipeRunner {
    public ClassicalPredictionEvaluationRecipeRunner(JobActivity activity) {
        super(activity);
    }

    @Override
    String modelKind() {
        return "classical prediction";
    }
}
