package com.daltetra.dip.cluster;

import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.spark.SparkExecutionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The Spark settings of the instance or of a cluster: its named execution configs, where Spark is
 * installed (blank: spark-submit is looked up by the instance) and the environment variables given
 * to Spark processes.
 */
public class SparkSettings {
    public List<SparkExecutionConfig> executionConfigs = new ArrayList<>();
    public String sparkHome;
    public List<SimpleKeyValue> environmentVariables = new ArrayList<>();

    /** The execution config of that name, null if there is none. */
    public SparkExecutionConfig getExecutionConfig(String name) {
        for (SparkExecutionConfig c : executionConfigs) {
            if (c.name != null && c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }
}
