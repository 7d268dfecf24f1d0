/*
 * Creates an evaluation recipe from a serialized recipe by mapping its roles to creation options.
 * It hands these to a helper that is autowired before use and returns the id the helper gives
 * back. creationData is not read.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.common.GenericRecipeCreator;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.google.gson.JsonObject;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Requires "main" and "model" inputs. The scored, metrics and evaluation store
 * outputs are all optional.
 */
public class EvaluationRecipeCreator extends GenericRecipeCreator {

    public EvaluationRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }

    @Override
    public RecipeCreator.CreationResult create_NT(SerializedRecipe sr, JsonObject creationData) throws Exception {
        // Both checks run only when assertions are enabled.
        assert (StringUtils.isNotBlank(sr.projectKey));
        assert (meta.getType().equals(sr.type));

        PredictionRecipesService.EvaluationRecipeCreationOptions srco = new PredictionRecipesService.EvaluationRecipeCreationOptions();
        // Only the first input of each role is used, and get(0) throws if "main" or "model" has no
        // input.
        srco.inputDatasetSmartName = sr.getInputsForRole("main").get(0).ref;
        srco.savedModelSmartName = sr.getInputsForRole("model").get(0).ref;

        List<SerializedRecipe.RecipeOutput> outputMain = sr.getOutputsForRole("main");
        // For each optional output role only the first output is used; an empty role becomes null.
        srco.scoredDatasetSmartName = outputMain.isEmpty() ? null : outputMain.get(0).ref;

        List<SerializedRecipe.RecipeOutput> outputMetrics = sr.getOutputsForRole("metrics");
        srco.metricsDatasetSmartName = outputMetrics.isEmpty() ? null : outputMetrics.get(0).ref;

        List<SerializedRecipe.RecipeOutput> outputEvaluationStore = sr.getOutputsForRole("evaluationStore");
        srco.evaluationStoreSmartName = outputEvaluationStore.isEmpty() ? null : outputEvaluationStore.get(0).ref;

        PredictionRecipesHelper helper = new PredictionRecipesHelper();
        // The helper is made with new, so autowiring must fill its injected services before it is
        // called.
        SpringUtils.getInstance().autowire(helper);

        RecipeCreator.CreationResult ret = new RecipeCreator.CreationResult();
        // The recipe's name is passed along with the options.
        ret.id = helper.createEvaluationRecipe_NT(authCtx, sr.projectKey, sr.name, srco);

        return ret;
    }

}
