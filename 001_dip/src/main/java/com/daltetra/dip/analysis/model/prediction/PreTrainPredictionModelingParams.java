package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.core.PreTrainModelingParams;

import java.util.Optional;

/** Modeling settings of one prediction model as sent to training. */
public class PreTrainPredictionModelingParams implements PreTrainModelingParams {
    public PredictionAlgorithm algorithm;
    public PredictionModelingParams.GridSearchParams grid_search_params = new PredictionModelingParams.GridSearchParams();
    public EnsembleParams ensemble_params;

    public String generateName() {
        return algorithm.meta.generateName(this);
    }

    /**
     * The algorithm's highest supported strategy when the requested one goes beyond it, otherwise
     * empty.
     */
    public Optional<PredictionModelingParams.GridSearchParams.Strategy> checkMaximumSearchStrategy(PredictionModelingParams.GridSearchParams.Strategy requested) {
        PredictionModelingParams.GridSearchParams.Strategy max = algorithm.meta.getMaximumSupportedSearchStrategy();
        if (requested.ordinal() > max.ordinal()) {
            return Optional.of(max);
        }
        return Optional.empty();
    }
}
