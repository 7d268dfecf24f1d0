package com.daltetra.dip.cluster;

/**
 * The cluster selected for a piece of work: its id (null: none, run locally), and whether the
 * instance forbids falling back on a builtin Kubernetes cluster when no default cluster is set.
 */
public class ClusterSettings {
    private final String clusterId;
    private final boolean noImplicitK8sClusterAndNoDefaultClusterId;

    public ClusterSettings(String clusterId, boolean noImplicitK8sClusterAndNoDefaultClusterId) {
        this.clusterId = clusterId;
        this.noImplicitK8sClusterAndNoDefaultClusterId = noImplicitK8sClusterAndNoDefaultClusterId;
    }

    public String getClusterId() {
        return clusterId;
    }

    public boolean isNoImplicitK8sClusterAndNoDefaultClusterId() {
        return noImplicitK8sClusterAndNoDefaultClusterId;
    }
}
