/*
 * Describes the "join" recipe type: its type name and the factories for its schema computer and
 * creator. Everything else comes from JoinLikeRecipeMeta, including a buildRunner that throws for
 * this type.
 */
package com.daltetra.dip.dataflow.exec.join;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipeMeta;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.security.AuthCtx;

public class JoinRecipeMeta extends JoinLikeRecipeMeta {
    /**
     * The shared instance of this type. The creator built below receives this meta as its own.
     */
    public static final JoinRecipeMeta META = new JoinRecipeMeta();

    @Override
    public String getType() {
        // JoinLikeRecipeMeta reuses this name in the recipe desc it builds and in the message of
        // its runner error.
        return "join";
    }

    @Override
    public RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        return new JoinRecipeSchemaComputer(authCtx, activity);
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        return new JoinRecipeCreator(authCtx, this);
    }
}
