/*
 * Describes the "update" recipe type to the recipe framework. It supplies the params class and
 * builds the runner, schema computer, creator and status computer from the job activity or auth
 * context it is given. Its recipe description is single-input, single-output, and the output must
 * be an inline dataset. One shared instance is exposed as META.
 */
package com.daltetra.dip.dataflow.exec.update;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.datasets.inline.InlineDatasetHandler;
import com.daltetra.dip.recipes.RecipeDesc;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.RecipeParams;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.recipes.common.RecipeStatusComputer;
import com.daltetra.dip.security.AuthCtx;

public class UpdateRecipeMeta extends RecipeMeta {

    public Class<? extends RecipeParams> paramsClass() {
        return UpdateRecipeParams.class;
    }

    public OutputSchemaComputability getOutputSchemasComputability() {
        return OutputSchemaComputability.RELIABLE_STATIC;
    }
 
    public String getType() {
        return "update";
    }
 
    public RecipeRunner buildRunner(JobActivity activity){
    	return new UpdateRecipeRunner(activity);
    }
 
    public RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity){
    	return new UpdateRecipeSchemaComputer(authCtx, activity);
    }
    /**
     * Both arguments are ignored. The status computer is always built from the same fixed engine
     * labels, so an overridden execution engine has no effect for this recipe type.
     */
    public RecipeStatusComputer buildStatusComputer(SerializedRecipe serializedRecipe, String overriddenExecutionEngine) {
        return RecipeMeta.defaultStatusComputer("DSS", "DSS", "MEMORY", "In-memory", "DSS");
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        return new UpdateRecipeCreator(authCtx, this);
    }

    public RecipeDesc getRecipeDesc() {
        RecipeDesc desc = RecipeDesc.newSisoDesc("push to editable", null);
        // A single-input, single-output description has one output role, so index 0 is that
        // output. It is restricted to the inline dataset handler's type.
        desc.outputRoles.get(0).mustBeStrictlyType = InlineDatasetHandler.META.getType();
        desc.copiable = false;
        return desc;
    }

    public RecipeCategoryFlags getCategoryFlags() {
        return new RecipeCategoryFlags();
    }

    @Override
    public boolean hasJsonPayload() {
        return false;
    }

    public static final UpdateRecipeMeta META = new UpdateRecipeMeta();
 
}
