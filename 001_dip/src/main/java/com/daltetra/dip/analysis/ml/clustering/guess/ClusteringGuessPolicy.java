package com.daltetra.dip.analysis.ml.clustering.guess;

/** How the first settings of a clustering task are guessed. */
public enum ClusteringGuessPolicy {
    /** KMeans only */
    KMEANS,
    /** several algorithms to compare */
    COMBINED,
    /** anomaly detection */
    ANOMALY_DETECTION,
    /** no algorithm enabled */
    CUSTOM
}
