package com.daltetra.dip.recipes.common;

/**
 * The per-engine settings of a visual recipe.
 */
public class EngineParams {
    /** Make output column names lower case when the engine that runs the recipe needs it */
    public boolean lowerCaseSchemaIfEngineRequiresIt;
    public HiveParams hive = new HiveParams();

    public static class HiveParams {
        /** "HIVECLI_LOCAL" or "HIVESERVER2" */
        public String executionEngine;
    }
}
