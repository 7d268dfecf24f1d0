package com.daltetra.dip.recipes.common;

/**
 * Computes the status of a recipe from its settings.
 */
public interface RecipeStatusComputer {
    RecipeStatus compute() throws Exception;
}
