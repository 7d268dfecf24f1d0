/*
 * Specialises the shared prediction evaluation runner for time series forecasting models, giving
 * only the model kind text.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.dataflow.JobActivity;

/** Evaluates a time series forecasting model. */
public class TimeseriesForecastingEvaluationRecipeRunner extends AbstractPredictionEvaluationRecipeRunner {
    public TimeseriesForecastingEvaluationRecipeRunner(JobActivity activity) {
        super(activity);
    }

    @Override
    String modelKind() {
        return "time series forecasting";
    }
}
