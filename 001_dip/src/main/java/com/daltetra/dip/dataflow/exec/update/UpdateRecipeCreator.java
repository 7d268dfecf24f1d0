/*
 * Creates push-to-editable recipes through the single-input, single-output creator. The recipe
 * gets a null payload, and the output dataset's schema is set to a copy of the input dataset's
 * schema.
 */
package com.daltetra.dip.dataflow.exec.update;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.common.SISORecipeCreator;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/**
 * Creates "push to editable" recipes: no payload, and the editable output takes the input's schema.
 */
public class UpdateRecipeCreator extends SISORecipeCreator {
    public UpdateRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }

    @Override
    protected String makeInitialPayload(SerializedRecipe recipe, Dataset inputDataset, Dataset outputDataset, JsonObject data) {
        // Null because the recipe has no setting of its own.
        return null;
    }

    @Override
    protected void setOutputSchema(SerializedRecipe recipe, String payload, Dataset outputDataset) throws Exception {
        // Deep copy, so later edits to the output schema leave the input's schema unchanged.
        outputDataset.setSchema(JSON.deepCopy(getInputDataset(recipe).getSchema()));
    }
}
