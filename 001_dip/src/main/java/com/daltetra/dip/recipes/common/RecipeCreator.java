package com.daltetra.dip.recipes.common;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.google.gson.JsonObject;

/**
 * Creates (or copies) recipes of one type. Creators are built with {@code new} by their meta; the
 * constructor fills their {@code @Autowired} fields from the backend's context. The "_NT" methods
 * run inside the caller's read-write transaction.
 */
public abstract class RecipeCreator {
    public static class CreationResult {
        /** The name of the recipe created */
        public String id;
    }

    protected final AuthCtx authCtx;
    protected final RecipeMeta meta;

    protected RecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        this.authCtx = authCtx;
        this.meta = meta;
        SpringUtils.getInstance().autowire(this);
    }

    /**
     * Creates the recipe described by sr (project, name, type, inputs and outputs by role) with the
     * type's creation data.
     */
    public abstract CreationResult create_NT(SerializedRecipe sr, JsonObject creationData) throws Exception;

    /** Copies a recipe into a project; types that can be copied override this. */
    public CreationResult copy_NT(String projectKey, SerializedRecipe.SerializedRecipeAndPayload source, JsonObject copyData) throws Exception {
        throw new UnsupportedOperationException("Recipes of type " + meta.getType() + " cannot be copied");
    }
}
