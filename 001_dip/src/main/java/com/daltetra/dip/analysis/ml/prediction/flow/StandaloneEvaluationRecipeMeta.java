package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.security.AuthCtx;

/** The "standalone_evaluation" recipe: inputs main and reference; output main (the store). */
public class StandaloneEvaluationRecipeMeta extends RecipeMeta {
    public static final String TYPE = "standalone_evaluation";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        return new StandaloneEvaluationRecipeCreator(authCtx, this);
    }
}
