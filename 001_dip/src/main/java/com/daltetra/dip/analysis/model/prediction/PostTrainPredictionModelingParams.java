package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.PostTrainModelingParams;
import com.daltetra.dip.analysis.model.core.PreTrainModelingParams;

/** Modeling settings of a trained tabular prediction model, as the search left them. */
public class PostTrainPredictionModelingParams implements PostTrainModelingParams {
    public PredictionAlgorithm algorithm;

    /** Described by the algorithm's meta, from the settings the model was trained with. */
    @Override
    public ModelTrainInfo.PostSearchDescription generatePostSearchDescription(ModelTrainInfo.PreSearchDescription preSearchDescription, PreTrainModelingParams preTrainParams) {
        return algorithm.meta.generatePostTrainDescription(preSearchDescription, (PreTrainPredictionModelingParams) preTrainParams, this);
    }

    @Override
    public String getAlgorithmName() {
        return algorithm == null ? null : algorithm.name();
    }
}
