package com.daltetra.dip.cluster;

/**
 * A compute cluster the instance can run work on.
 */
public class Cluster {
    public enum ClusterArchitecture {
        HADOOP,
        KUBERNETES
    }
}
