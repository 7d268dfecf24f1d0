package com.daltetra.dip.recipes;

import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.security.AuthCtx;

/** One type of recipe: its type name and how recipes of that type are created. */
public abstract class RecipeMeta {
    public abstract String getType();

    public abstract RecipeCreator buildCreator(AuthCtx authCtx);
}
