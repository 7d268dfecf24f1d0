package com.daltetra.dip.analysis.model;

import com.daltetra.dip.analysis.model.clustering.ClusteringAlgorithm;

/** Modeling settings of a clustering task: the algorithm to train and its number of clusters. */
public class ClusteringModelingParams {
    public ClusteringAlgorithm algorithm = ClusteringAlgorithm.KMEANS;
    public int k = 5;
}
