/*
 * Lists the clustering algorithms, each bound to a meta that holds its display name and whether
 * its generated model name includes k.
 */
package com.daltetra.dip.analysis.model.clustering;

/** The clustering algorithms, each with its meta. */
public enum ClusteringAlgorithm {
    KMEANS(new ClusteringAlgorithmMeta("KMeans", true)),
    MiniBatchKMeans(new ClusteringAlgorithmMeta("Mini-batch KMeans", true)),
    GMM(new ClusteringAlgorithmMeta("Gaussian mixture", true)),
    WARD(new ClusteringAlgorithmMeta("Agglomerative clustering", true)),
    /**
     * DBSCAN and isolation forest pass false, so their generated names show no k.
     */
    DBSCAN(new ClusteringAlgorithmMeta("DBSCAN", false)),
    ISOLATION_FOREST(new ClusteringAlgorithmMeta("Isolation forest", false));

    public final ClusteringAlgorithmMeta meta;

    ClusteringAlgorithm(ClusteringAlgorithmMeta meta) {
        this.meta = meta;
    }
}
