package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.recipes.RecipeDesc;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.recipes.common.RecipeStatusComputer;

/**
 * What the join-like types share: several "main" inputs, one "main" output, a statically
 * computable schema, and the in-memory engine. Their runners are not part of this build.
 */
public abstract class JoinLikeRecipeMeta extends RecipeMeta {
    @Override
    public OutputSchemaComputability getOutputSchemasComputability() {
        return OutputSchemaComputability.RELIABLE_STATIC;
    }

    @Override
    public RecipeRunner buildRunner(JobActivity activity) {
        throw new UnsupportedOperationException("No runner for recipes of type " + getType());
    }

    @Override
    public RecipeStatusComputer buildStatusComputer(SerializedRecipe serializedRecipe, String overriddenExecutionEngine) {
        return RecipeMeta.defaultStatusComputer("DSS", "DSS", "MEMORY", "In-memory", "DSS");
    }

    @Override
    public RecipeDesc getRecipeDesc() {
        RecipeDesc desc = RecipeDesc.newSisoDesc(getType(), null);
        desc.inputRoles.get(0).arityOne = false;
        return desc;
    }
}
