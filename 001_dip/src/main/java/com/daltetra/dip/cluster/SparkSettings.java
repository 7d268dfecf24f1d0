package com.daltetra.dip.cluster;

import com.daltetra.dip.spark.SparkExecutionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The Spark settings of the instance or of a cluster: its named execution configs.
 */
public class SparkSettings {
    public List<SparkExecutionConfig> executionConfigs = new ArrayList<>();
}
