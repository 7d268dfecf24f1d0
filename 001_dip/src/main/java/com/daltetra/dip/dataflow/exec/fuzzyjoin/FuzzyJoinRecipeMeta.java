/*
 * Registers the fuzzyjoin recipe type on the shared join-like recipe metadata, giving it its own
 * schema computer and creator.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipeMeta;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.security.AuthCtx;

public class FuzzyJoinRecipeMeta extends JoinLikeRecipeMeta {
    /**
     * Single shared instance; the class declares no instance fields.
     */
    public static final FuzzyJoinRecipeMeta META = new FuzzyJoinRecipeMeta();

    @Override
    public String getType() {
        return "fuzzyjoin";
    }

    @Override
    public RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        // Builds a new computer on each call, bound to the caller's auth context and job activity.
        return new FuzzyJoinRecipeSchemaComputer(authCtx, activity);
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        return new FuzzyJoinRecipeCreator(authCtx, this);
    }
}
