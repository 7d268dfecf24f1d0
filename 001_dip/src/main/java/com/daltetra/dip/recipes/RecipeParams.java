package com.daltetra.dip.recipes;

/**
 * The "params" of a recipe type (beside its payload); each type has its own subclass.
 */
public class RecipeParams {
}
