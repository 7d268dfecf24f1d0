package com.daltetra.dip.cluster;

/**
 * The resolved settings of one cluster, as used to run something on it.
 */
public class ClusterSettings {
    private final String clusterId;
    private final HadoopSettings hadoopSettings;
    private final HiveSettings hiveSettings;
    private final SparkSettings sparkSettings;

    public ClusterSettings(String clusterId, HadoopSettings hadoopSettings, HiveSettings hiveSettings, SparkSettings sparkSettings) {
        this.clusterId = clusterId;
        this.hadoopSettings = hadoopSettings;
        this.hiveSettings = hiveSettings;
        this.sparkSettings = sparkSettings;
    }

    public String getClusterId() {
        return clusterId;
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
