/*
 * Lists the base models of an ensemble and how they are combined, with the preprocessing and
 * modeling params of each. It also holds thresholds and whether the raw inputs are probabilities.
 */
package com.daltetra.dip.analysis.model.prediction;

import java.util.List;
import java.util.Map;

/**
 * Ensemble model parameters: defines how base models are combined.
 */
public class EnsembleParams {

    public static enum EnsembleMethod {
        /**
         * methodName is the display label, not the constant name. AVERAGE and PROBA_AVERAGE both
         * show "Average" and differ only in description, so only the enum constant tells them
         * apart.
         */
        AVERAGE("Average", "Averages the predictions of each model to create a new prediction."),
        PROBA_AVERAGE("Average", "Averages the probabilities of each model to create a new prediction."),
        MEDIAN("Median", "Computes the median of the predictions of each model to create a new prediction"),
        VOTE("Majority vote", "Makes the individual predictors vote for a class. The winner is the new prediction."),
        /**
         * Only LINEAR_MODEL and LOGISTIC_MODEL describe fitting a further model on the base
         * outputs; the other methods combine those outputs directly.
         */
        LINEAR_MODEL("Linear stacking", "Creates a linear model on top of the predictions of each regressor."),
        LOGISTIC_MODEL("Logistic stacking", "Creates a logistic model on top of the probabilities of each classifier.");

        public final String methodName;
        public final String description;

        EnsembleMethod(String name, String description) {
            this.methodName = name;
            this.description = description;
        }
    }

    /** Model ids */
    public List<String> model_ids;

    public EnsembleMethod method;
    public Map<String, String> preprocessing_hashes;
    public List<String> ordered_hashes;
    public List<ResolvedClassicalPredictionPreprocessingParams> preprocessing_params;
    public List<PreTrainPredictionModelingParams> modeling_params;

    /** True if raw inputs are probas. Defaults to false*/
    public boolean proba_inputs;

    public double[] thresholds;
}
