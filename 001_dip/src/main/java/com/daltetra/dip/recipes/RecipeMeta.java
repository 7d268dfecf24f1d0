package com.daltetra.dip.recipes;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.graph.GeneratorEvaluator;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.recipes.common.RecipeStatus;
import com.daltetra.dip.recipes.common.RecipeStatusComputer;
import com.daltetra.dip.security.AuthCtx;

/**
 * A recipe type: builds its creator, runner, schema and status computers. Registered by type in
 * {@link RecipeRegistry}.
 */
public abstract class RecipeMeta {
    /** Whether the output schemas can be computed before running. */
    public enum OutputSchemaComputability {
        /** from the inputs and the payload alone */
        RELIABLE_STATIC,
        /** only by running */
        NOT_COMPUTABLE
    }

    /** Where the type is shown. */
    public static class RecipeCategoryFlags {
    }

    public abstract String getType();

    public Class<? extends RecipeParams> paramsClass() {
        return RecipeParams.class;
    }

    public OutputSchemaComputability getOutputSchemasComputability() {
        return OutputSchemaComputability.NOT_COMPUTABLE;
    }

    public abstract RecipeRunner buildRunner(JobActivity activity);

    public abstract RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity);

    public abstract RecipeStatusComputer buildStatusComputer(SerializedRecipe serializedRecipe, String overriddenExecutionEngine);

    public abstract RecipeCreator buildCreator(AuthCtx authCtx);

    public abstract RecipeDesc getRecipeDesc();

    public RecipeCategoryFlags getCategoryFlags() {
        return new RecipeCategoryFlags();
    }

    /** Whether the payload is JSON settings (visual recipes) rather than a script. */
    public boolean hasJsonPayload() {
        return true;
    }

    /** Generator recipes have no input and decide by themselves whether to run. */
    public boolean isGenerator() {
        return false;
    }

    public GeneratorEvaluator getGeneratorEvaluator(SerializedRecipe sr) {
        return null;
    }

    /** A status computer that always selects one engine and reports no message. */
    public static RecipeStatusComputer defaultStatusComputer(String engineType, String engineLabel, String variant,
            String variantLabel, String recommendedEngineType) {
        return () -> {
            RecipeStatus status = new RecipeStatus();
            status.selectedEngine = new RecipeStatus.EngineStatus(engineType, engineLabel, variant, variantLabel);
            status.recommendedEngineType = recommendedEngineType;
            return status;
        };
    }
}
