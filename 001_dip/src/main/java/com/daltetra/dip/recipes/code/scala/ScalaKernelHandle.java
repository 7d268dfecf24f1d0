package com.daltetra.dip.recipes.code.scala;

import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.spark.SparkExecutionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A Scala (Spark) kernel kept by {@link ScalaKernelsManager}: its id and the key of the settings it
 * was made for.
 */
public class ScalaKernelHandle {
    /** The execution config whose Spark conf the kernels run with */
    public static final String DEFAULT_EXECUTION_CONFIG = "default";

    private final String kernelId;
    private final String key;

    public ScalaKernelHandle(String kernelId, String key) {
        this.kernelId = kernelId;
        this.key = key;
    }

    public String getKernelId() {
        return kernelId;
    }

    public String getKey() {
        return key;
    }

    /** The Spark conf of the kernel: that of the "default" execution config, empty if there is none. */
    public static List<SimpleKeyValue> makeConf(SparkSettings sparkSettings) {
        SparkExecutionConfig config = sparkSettings.getExecutionConfig(DEFAULT_EXECUTION_CONFIG);
        return config == null ? new ArrayList<>() : new ArrayList<>(config.conf);
    }
}
