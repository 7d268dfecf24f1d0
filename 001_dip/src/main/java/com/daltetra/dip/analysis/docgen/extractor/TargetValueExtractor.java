package com.daltetra.dip.analysis.docgen.extractor;

import com.daltetra.dip.analysis.model.ModelDetailsBase;
import com.daltetra.dip.analysis.model.prediction.ClassicalPredictionModelDetails;
import com.daltetra.dip.analysis.model.preprocessing.PredictionPreprocessingParams;
import com.jayway.jsonpath.DocumentContext;

import java.util.List;

/**
 * Extracts the class label of the positive or negative side of a binary target from the model's
 * target remapping. Returns a placeholder text when no label applies.
 */
public class TargetValueExtractor implements ModelExtractor<String> {

    private final boolean positive;

    public TargetValueExtractor(boolean positive) {
        this.positive = positive;
    }

    @Override
    public String extract(DocumentContext documentContext, ModelDetailsBase model) {

        // The same placeholder literals are repeated in the final returns, so any change here must
        // be mirrored there.
        String defaultValue;
        if (positive) {
            defaultValue = "No positive class";
        } else {
            defaultValue = "No negative class";
        }


        /* Retrieving the target remapping depend on the prediction type */
        if (!(model instanceof ClassicalPredictionModelDetails)) {
            return defaultValue;
        }
        /* Retrieving the target remapping object --> If no target remapping, return the default value */
        ClassicalPredictionModelDetails predictionModel = (ClassicalPredictionModelDetails) model;
        if (predictionModel.preprocessing == null) {
            return defaultValue;
        }
        List<PredictionPreprocessingParams.MappingValue> targetRemapping = predictionModel.preprocessing.target_remapping;
        if (targetRemapping == null) {
            return defaultValue;
        }

        /* Return the first (resp. second) value in the target remapping list in the negative (resp. positive) case
         * → If there are more than 2 classes (e.g. three values A, B, C), we assume that the first one is for the
         * negative class and the second one is for the positive class and do nothing for the others.
         * In other words, the “positive” class of a three-class problem is not a thing.
         * → Taking care of IndexOutOfBoundsException just in case :) */
        if (positive) {
            // Index 1 is the positive class, so at least two entries are needed. For example, [A,
            // B, C] yields B.
            return targetRemapping.size() > 1? targetRemapping.get(1).sourceValue : "No positive class";
        } else {
            // An empty remapping has no index 0, so the placeholder is returned instead.
            return targetRemapping.isEmpty() ? "No negative class" : targetRemapping.get(0).sourceValue;
        }
    }

}
