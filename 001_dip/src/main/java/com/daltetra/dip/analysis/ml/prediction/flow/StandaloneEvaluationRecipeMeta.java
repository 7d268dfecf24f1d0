/*
 * Registers the standalone_evaluation recipe type. Creators and status computers can be built for
 * it, but building a runner or a schema computer throws UnsupportedOperationException. The recipe
 * description adds a second input role to the default one.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.recipes.RecipeDesc;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.recipes.common.RecipeStatusComputer;
import com.daltetra.dip.security.AuthCtx;

/** The "standalone_evaluation" recipe: inputs main and reference; output main (the store). */
public class StandaloneEvaluationRecipeMeta extends RecipeMeta {
    /**
     * This key is returned by getType and appears in the exception messages below.
     */
    public static final String TYPE = "standalone_evaluation";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        return new StandaloneEvaluationRecipeCreator(authCtx, this);
    }

    /** Evaluation runs in the Python process of the model; it is not run from this backend yet. */
    @Override
    public RecipeRunner buildRunner(JobActivity activity) {
        throw new UnsupportedOperationException("Recipes of type " + getType() + " cannot be run on this instance");
    }

    @Override
    public RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        // Every request for a schema computer fails, whatever the context.
        throw new UnsupportedOperationException("The output schemas of " + getType() + " recipes are computed by running them");
    }

    @Override
    public RecipeStatusComputer buildStatusComputer(SerializedRecipe serializedRecipe, String overriddenExecutionEngine) {
        // The five labels go unchanged to the shared default status computer. The serialized
        // recipe and the overridden engine are not used.
        return RecipeMeta.defaultStatusComputer("DSS", "DSS", "PYTHON", "Python", "DSS");
    }

    @Override
    public RecipeDesc getRecipeDesc() {
        // The description built by newSisoDesc gets the extra input role reference added to its
        // input roles.
        RecipeDesc desc = RecipeDesc.newSisoDesc("StandaloneEvaluationRecipeM", null);
        desc.inputRoles.add(new RecipeDesc.Role("reference"));
        return desc;
    }
}
