package com.daltetra.dip.recipes.common;

import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.security.AuthCtx;

/** Base of the recipe creators: who creates, and the meta of the type created. */
public abstract class GenericRecipeCreator implements RecipeCreator {
    protected final AuthCtx authCtx;
    protected final RecipeMeta meta;

    public GenericRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        this.authCtx = authCtx;
        this.meta = meta;
    }
}
