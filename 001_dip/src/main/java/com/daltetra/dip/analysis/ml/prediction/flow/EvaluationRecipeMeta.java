/*
 * Describes the evaluation recipe type to the recipe framework. It gives the type name, which
 * PredictionRecipesHelper stores in new recipes, and the recipe roles. It also builds the objects
 * that create, run and compute the status of these recipes.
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

/** The "evaluation" recipe: inputs main and model; outputs main, metrics and evaluationStore. */
public class EvaluationRecipeMeta extends RecipeMeta {
    public static final String TYPE = "evaluation";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        return new EvaluationRecipeCreator(authCtx, this);
    }

    /** The runner for the payload's kind of model is chosen by the proxy when it is given the payload. */
    @Override
    public RecipeRunner buildRunner(JobActivity activity) {
        return new PredictionEvaluationRecipeProxyRunner(activity);
    }

    @Override
    public RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        // Every request for a schema computer fails with UnsupportedOperationException, so no
        // caller can get one for this type.
        throw new UnsupportedOperationException("The output schemas of " + getType() + " recipes are computed by running them");
    }

    @Override
    public RecipeStatusComputer buildStatusComputer(SerializedRecipe serializedRecipe, String overriddenExecutionEngine) {
        // Fixed arguments: neither the serialized recipe nor the overridden engine changes the
        // result.
        return RecipeMeta.defaultStatusComputer("DSS", "DSS", "PYTHON", "Python", "DSS");
    }

    @Override
    public RecipeDesc getRecipeDesc() {
        // The base from newSisoDesc is extended with one more input role and two more output
        // roles, appended in this order.
        RecipeDesc desc = RecipeDesc.newSisoDesc("EvaluationRecipeM", null);
        desc.inputRoles.add(new RecipeDesc.Role("model"));
        desc.outputRoles.add(new RecipeDesc.Role("metrics"));
        desc.outputRoles.add(new RecipeDesc.Role("evaluationStore"));
        return desc;
    }
}
