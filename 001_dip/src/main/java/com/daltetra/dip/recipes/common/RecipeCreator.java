package com.daltetra.dip.recipes.common;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.google.gson.JsonObject;

/** Creates a recipe in its project from the recipe's first settings and the creation form's data. */
public interface RecipeCreator {
    /** The recipe created: its name. */
    class CreationResult {
        public String id;
    }

    /** Non-transactional: the caller holds the write transaction. */
    CreationResult create_NT(SerializedRecipe sr, JsonObject creationData) throws Exception;
}
