package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.common.RecipeCreator;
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
}
