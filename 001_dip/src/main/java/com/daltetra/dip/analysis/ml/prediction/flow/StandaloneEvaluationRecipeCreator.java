/*
 * Creates a standalone evaluation recipe from a serialized recipe. It reads the main input, an
 * optional reference input and an optional "main" output, then passes them to a helper that is
 * autowired before use and returns the new recipe's id. Neither the recipe's name nor creationData
 * is passed on.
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

public class StandaloneEvaluationRecipeCreator extends GenericRecipeCreator {

    public StandaloneEvaluationRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }

    @Override
    public RecipeCreator.CreationResult create_NT(SerializedRecipe sr, JsonObject creationData) throws Exception {
        assert (StringUtils.isNotBlank(sr.projectKey));
        assert (meta.getType().equals(sr.type));

        PredictionRecipesService.StandaloneEvaluationRecipeCreationOptions srco = new PredictionRecipesService.StandaloneEvaluationRecipeCreationOptions();
        // get(0) throws if the recipe has no "main" input.
        srco.inputDatasetSmartName = sr.getInputsForRole("main").get(0).ref;
        // The reference input is optional and becomes null when absent.
        srco.referenceDatasetSmartName = sr.getInputsForRole("reference").isEmpty() ? null : sr.getInputsForRole("reference").get(0).ref;

        // Here the "main" output role holds the evaluation store, not a scored dataset.
        List<SerializedRecipe.RecipeOutput> outputEvaluationStore = sr.getOutputsForRole("main");
        srco.evaluationStoreSmartName = outputEvaluationStore.isEmpty() ? null : outputEvaluationStore.get(0).ref;

        PredictionRecipesHelper helper = new PredictionRecipesHelper();
        // The helper is made with new, so autowiring must fill its injected services before it is
        // called.
        SpringUtils.getInstance().autowire(helper);

        RecipeCreator.CreationResult ret = new RecipeCreator.CreationResult();
        ret.id = helper.createStandaloneEvaluationRecipe_NT(authCtx, sr.projectKey, srco);

        return ret;
    }

}
