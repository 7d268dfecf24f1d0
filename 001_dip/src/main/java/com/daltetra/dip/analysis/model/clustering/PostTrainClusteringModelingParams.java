package com.daltetra.dip.analysis.model.clustering;

import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.PostTrainModelingParams;
import com.daltetra.dip.analysis.model.core.PreTrainModelingParams;

/** Modeling settings of a trained clustering model; k is the number of clusters found. */
public class PostTrainClusteringModelingParams implements PostTrainModelingParams {
    public ClusteringAlgorithm algorithm;
    public int k;

    /** Clustering has no hyperparameter search: the description only gives k. */
    @Override
    public ModelTrainInfo.PostSearchDescription generatePostSearchDescription(ModelTrainInfo.PreSearchDescription preSearchDescription, PreTrainModelingParams preTrainParams) {
        return new ModelTrainInfo.PostSearchDescription().withSVParam("k", String.valueOf(k));
    }

    @Override
    public String getAlgorithmName() {
        return algorithm == null ? null : algorithm.meta.getDisplayName();
    }
}
