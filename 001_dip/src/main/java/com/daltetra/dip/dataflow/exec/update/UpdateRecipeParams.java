package com.daltetra.dip.dataflow.exec.update;

import com.daltetra.dip.recipes.RecipeParams;

/**
 * Params of the "update" recipe: it has no setting of its own.
 */
public class UpdateRecipeParams extends RecipeParams {
}
