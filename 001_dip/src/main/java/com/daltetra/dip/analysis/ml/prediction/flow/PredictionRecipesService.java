package com.daltetra.dip.analysis.ml.prediction.flow;

/** The settings of the prediction recipes created from the flow. */
public class PredictionRecipesService {

    /** An evaluation recipe: a dataset scored by a saved model; each output is optional (null). */
    public static class EvaluationRecipeCreationOptions {
        public String inputDatasetSmartName;
        public String savedModelSmartName;
        public String scoredDatasetSmartName;
        public String metricsDatasetSmartName;
        public String evaluationStoreSmartName;
    }

    /** A standalone evaluation recipe: already-scored rows, an optional reference, and the store. */
    public static class StandaloneEvaluationRecipeCreationOptions {
        public String inputDatasetSmartName;
        public String referenceDatasetSmartName;
        public String evaluationStoreSmartName;
    }
}
