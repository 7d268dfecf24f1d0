package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.ml.DKUMLUtils;
import com.daltetra.dip.analysis.model.core.TrainExecutionParams;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.FinalCommitable;
import com.daltetra.dip.shaker.model.ScriptStep;
import com.daltetra.dip.utils.ErrorContext;
import com.daltetra.dip.utils.JSON;

import java.util.List;

/**
 * Base class for evaluation runners. setPayload must run before desc is read; until then desc is
 * null.
 */
public abstract class AbstractPredictionEvaluationRecipeRunner extends AbstractScoringRecipeRunner implements FinalCommitable {

    public AbstractPredictionEvaluationRecipeRunner(JobActivity activity) {
        super(activity);
    }

    static {
        // Runs once, when the class is first initialised, which is before any instance's
        // setPayload parses a payload.
        DKUMLUtils.loadClasses();
        ScriptStep.loadClass();
    }

    protected EvaluationRecipePayloadParams desc;
    protected TrainExecutionParams executionParams;
    String outputDatasetSmartName;
    String metricsDatasetSmartName;

    /** The kind of model evaluated, for messages (e.g. "classical prediction"). */
    abstract String modelKind();

    /** Resolves the scored ("main") and "metrics" outputs. */
    @Override
    public void init() {
        outputDatasetSmartName = getOutputDatasetSmartName();
        metricsDatasetSmartName = getMetricsDatasetSmartName();
    }

    /** The evaluation itself is the model's Python process, which this instance does not have. */
    @Override
    public void run() {
        throw new UnsupportedOperationException("Evaluating " + modelKind() + " models needs the model's Python process, which this instance does not have");
    }

    @Override
    public void finalCommit() {
    }

    @Override
    public void setPayload(String payload) {
        desc = (EvaluationRecipePayloadParams) JSON.parse(payload, EvaluationRecipePayloadParams.class);
    }

    /**
     * Returns an empty string when the recipe has no "metrics" output. More than one such output
     * is an error.
     */
    protected String getMetricsDatasetSmartName() {
        List<SerializedRecipe.RecipeOutput> outputsForRole = recipe.getModel().getOutputsForRole("metrics");
        if (outputsForRole.isEmpty()) {
            return "";
        } else if (outputsForRole.size() > 1) {
            throw ErrorContext.iaef("Expecting a single output for role %s but %d outputs found.", "metrics", outputsForRole.size());
        }
        return outputsForRole.get(0).getLoc(recipe.getProjectKey()).getSmartName(recipe.getProjectKey());
    }

    /**
     * Same contract for the "main" role: an empty string if absent, an error if there are several.
     */
    protected String getOutputDatasetSmartName() {
        List<SerializedRecipe.RecipeOutput> outputsForRole = recipe.getModel().getOutputsForRole("main");
        if (outputsForRole.isEmpty()) {
            return "";
        } else if (outputsForRole.size() > 1) {
            throw ErrorContext.iaef("Expecting a single output for role %s but %d outputs found.", "main", outputsForRole.size());
        }
        return outputsForRole.get(0).getLoc(recipe.getProjectKey()).getSmartName(recipe.getProjectKey());
    }
}
