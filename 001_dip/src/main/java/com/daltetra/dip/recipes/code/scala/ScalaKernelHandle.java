package com.daltetra.dip.recipes.code.scala;

import com.daltetra.dip.cluster.ClusterDependentKernelHandle;
import com.daltetra.dip.cluster.ClusterSettings;
import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.spark.SparkExecutionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A Scala (Spark) kernel kept by {@link ScalaKernelsManager}, made for the key of the Spark settings it
 * runs with. Its process is a Spark driver: this instance has no Spark installation, so starting one
 * fails.
 */
public class ScalaKernelHandle extends ClusterDependentKernelHandle {
    /** The execution config whose Spark conf the kernels run with */
    public static final String DEFAULT_EXECUTION_CONFIG = "default";

    public ScalaKernelHandle(String kernelId, String key) {
        super("scala", kernelId, key);
    }

    /** The Spark conf of the kernel: that of the "default" execution config, empty if there is none. */
    public static List<SimpleKeyValue> makeConf(SparkSettings sparkSettings) {
        SparkExecutionConfig config = sparkSettings.getExecutionConfig(DEFAULT_EXECUTION_CONFIG);
        return config == null ? new ArrayList<>() : new ArrayList<>(config.conf);
    }

    @Override
    protected ProcessBuilder getProcessBuilder(ClusterSettings clusterSettings) {
        throw new UnsupportedOperationException("Scala kernels need a Spark installation, which this instance does not have");
    }

    @Override
    protected List<AutoCloseable> getProcessResourcesToClose() {
        return new ArrayList<>();
    }

    @Override
    protected File getRunDir() {
        return null;
    }

    @Override
    protected void ping() {
    }

    @Override
    protected void tryThrowingError() {
    }
}
