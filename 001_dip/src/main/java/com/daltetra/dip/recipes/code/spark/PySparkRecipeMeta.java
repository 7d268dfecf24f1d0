package com.daltetra.dip.recipes.code.spark;

import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.recipes.RecipeParams;
import com.daltetra.dip.spark.SparkOverrideConfig;

/** The "pyspark" recipe type: a Python script run as a Spark job. */
public class PySparkRecipeMeta {
    /** The params of a PySpark recipe: its code env, Spark execution engine and Spark settings */
    public static class PySparkRecipeParams extends RecipeParams {
        public CodeEnvSelection envSelection = CodeEnvSelection.inherit();
        public String executionEngine = "SPARK_SUBMIT";
        public SparkOverrideConfig sparkConfig = new SparkOverrideConfig();
    }
}
