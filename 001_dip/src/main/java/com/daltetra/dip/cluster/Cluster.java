package com.daltetra.dip.cluster;

/**
 * A compute cluster the instance can run work on, stored as {@code clusters/<id>.json}.
 */
public class Cluster {
    public enum ClusterArchitecture {
        HADOOP,
        KUBERNETES
    }

    public String id;
    public String type;
}
