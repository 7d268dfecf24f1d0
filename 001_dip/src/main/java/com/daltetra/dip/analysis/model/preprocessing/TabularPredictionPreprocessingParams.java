package com.daltetra.dip.analysis.model.preprocessing;

/** Preprocessing of a prediction task over rows of a dataset. */
public class TabularPredictionPreprocessingParams extends PredictionPreprocessingParams {
    /** Whether and how features are selected before training. */
    public static class FeatureSelectionParams {
        public enum Method {
            NONE,
            CORRELATION,
            RANDOM_FOREST,
            LASSO,
            PCA
        }

        public Method method = Method.NONE;
    }

    public FeatureSelectionParams feature_selection_params = new FeatureSelectionParams();
}
