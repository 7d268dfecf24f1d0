package com.daltetra.dip.cluster;

/**
 * The cluster selected for a piece of work: its id (null: none, run locally), whether the instance
 * forbids falling back on a builtin Kubernetes cluster when no default cluster is set, and the
 * Hadoop, Hive and Spark settings work on it runs with.
 */
public class ClusterSettings {
    private final String clusterId;
    private final boolean noImplicitK8sClusterAndNoDefaultClusterId;
    private final HadoopSettings hadoopSettings;
    private final HiveSettings hiveSettings;
    private final SparkSettings sparkSettings;

    public ClusterSettings(String clusterId, boolean noImplicitK8sClusterAndNoDefaultClusterId,
            HadoopSettings hadoopSettings, HiveSettings hiveSettings, SparkSettings sparkSettings) {
        this.clusterId = clusterId;
        this.noImplicitK8sClusterAndNoDefaultClusterId = noImplicitK8sClusterAndNoDefaultClusterId;
        this.hadoopSettings = hadoopSettings;
        this.hiveSettings = hiveSettings;
        this.sparkSettings = sparkSettings;
    }

    public String getClusterId() {
        return clusterId;
    }

    public boolean isNoImplicitK8sClusterAndNoDefaultClusterId() {
        return noImplicitK8sClusterAndNoDefaultClusterId;
    }

    public HadoopSettings getHadoopSettings() {
        return hadoopSettings;
    }

    public HiveSettings getHiveSettings() {
        return hiveSettings;
    }

    public SparkSettings getSparkSettings() {
        return sparkSettings;
    }
}
