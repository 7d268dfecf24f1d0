package com.daltetra.dip.recipes.common;

import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.security.AuthCtx;

/** Base of the recipe creators: who creates, and the meta of the type created. */
public abstract class GenericRecipeCreator extends RecipeCreator {
    public GenericRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }
}
