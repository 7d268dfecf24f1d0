/*
 * Job entry point for prediction evaluation recipes. It picks the concrete runner from the
 * payload, then forwards init, run and finalCommit to that runner. setPayload must be called
 * first, because until then the runner field is null and every forwarded call throws
 * NullPointerException.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.ml.DKUMLUtils;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.FinalCommitable;
import com.daltetra.dip.dataflow.exec.FlowRunnable;
import com.daltetra.dip.dataflow.exec.RecipeRunnerWithPayload;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.shaker.model.ScriptStep;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.NotImplementedException;

public class PredictionEvaluationRecipeProxyRunner implements FlowRunnable, RecipeRunner, RecipeRunnerWithPayload, FinalCommitable {

    AbstractPredictionEvaluationRecipeRunner runner;
    private final JobActivity activity;

    static {
        DKUMLUtils.loadClasses();
        ScriptStep.loadClass();
    }

    public PredictionEvaluationRecipeProxyRunner(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finalCommit() throws Exception {
        runner.finalCommit();
    }

    @Override
    public void run() throws Exception {
        runner.run();
    }

    @Override
    public void init() throws Exception {
        runner.init();
    }

    @Override
    public void setPayload(String payload) {
        // unwrap the payload to know the actual kind
        EvaluationRecipePayloadParams params = JSON.parse(payload, EvaluationRecipePayloadParams.class);
        // Deep hub is checked first, so a deep-hub payload is rejected whatever its prediction
        // type.
        if (MLTask.BackendType.DEEP_HUB == params.backendType) {
            throw new NotImplementedException("Deep hub does not have an evaluation recipe");
        } else if (PredictionMLTask.PredictionType.TIMESERIES_FORECAST == params.predictionType) {
            this.runner = new TimeseriesForecastingEvaluationRecipeRunner(activity);
        } else if (PredictionMLTask.PredictionType.CAUSAL_BINARY_CLASSIFICATION == params.predictionType
                || PredictionMLTask.PredictionType.CAUSAL_REGRESSION == params.predictionType) {
            this.runner = new CausalPredictionEvaluationRecipeRunner(activity);
        } else {
            this.runner = new ClassicalPredictionEvaluationRecipeRunner(activity);
        }
        // The runner is made with new, so it is autowired here, and then the whole payload string
        // is passed on for it to parse again.
        SpringUtils.getInstance().autowire(this.runner);
        this.runner.setPayload(payload);
    }

}
