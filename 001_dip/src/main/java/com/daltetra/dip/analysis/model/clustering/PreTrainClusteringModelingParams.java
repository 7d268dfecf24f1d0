package com.daltetra.dip.analysis.model.clustering;

import com.daltetra.dip.analysis.model.core.PreTrainModelingParams;

/** Modeling settings of one clustering model as sent to training. */
public class PreTrainClusteringModelingParams implements PreTrainModelingParams {
    public ClusteringAlgorithm algorithm;
    public int k;
}
