package com.daltetra.dip.analysis.model.clustering;

/** Per-algorithm behaviour of clustering: its display name, with k when the algorithm takes one. */
public class ClusteringAlgorithmMeta {
    private final String displayName;
    private final boolean usesK;

    public ClusteringAlgorithmMeta(String displayName, boolean usesK) {
        this.displayName = displayName;
        this.usesK = usesK;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** e.g. "KMeans (k=3)"; algorithms without k give the bare name. */
    public String generateName(PreTrainClusteringModelingParams rcmp) {
        if (usesK) {
            return displayName + " (k=" + rcmp.k + ")";
        }
        return displayName;
    }
}
