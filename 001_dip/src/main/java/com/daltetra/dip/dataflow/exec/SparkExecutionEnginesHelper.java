package com.daltetra.dip.dataflow.exec;

import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.spark.SparkExecutionConfig;
import com.daltetra.dip.spark.SparkJob;
import com.daltetra.dip.spark.SparkJobHelper;
import com.daltetra.dip.spark.SparkOverrideConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** How Spark-based recipes turn their settings into a Spark job. */
public class SparkExecutionEnginesHelper {
    /** What a recipe gives to run on Spark. */
    public interface SparkRecipeJobBuilder {
        /** The job, built with helper, its files written in runDir */
        <T extends SparkJob> T buildSparkJob(SparkJobHelper<T> helper, File runDir, SparkSettings sparkSettings,
                List<SimpleKeyValue> effectiveConf) throws Exception;

        SparkOverrideConfig getRecipeOverrideConf();

        /** Files of runDir the job writes */
        List<String> getWritablePaths();
    }

    /**
     * The conf of the inherited execution config ("default" when none is named; none if there is no
     * such config), then the recipe's entries, which win on the same key.
     */
    public static List<SimpleKeyValue> getEffectiveConf(SparkSettings sparkSettings, SparkOverrideConfig override) {
        Map<String, SimpleKeyValue> byKey = new LinkedHashMap<>();
        String inherited = override == null || override.inheritConf == null ? "default" : override.inheritConf;
        SparkExecutionConfig config = sparkSettings.getExecutionConfig(inherited);
        List<SimpleKeyValue> all = new ArrayList<>(config == null ? List.of() : config.conf);
        if (override != null) {
            all.addAll(override.conf);
        }
        for (SimpleKeyValue kv : all) {
            byKey.put(kv.key, kv);
        }
        return new ArrayList<>(byKey.values());
    }
}
