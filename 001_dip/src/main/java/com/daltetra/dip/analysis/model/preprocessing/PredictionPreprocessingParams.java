package com.daltetra.dip.analysis.model.preprocessing;

import java.util.List;

/** Preprocessing of a prediction task: the features, and the mapping of target classes to indices. */
public class PredictionPreprocessingParams extends PreprocessingParams {
    /** One class of the target and the index it is trained as. */
    public static class MappingValue {
        public String sourceValue;
        public int mappedValue;

        public MappingValue() {
        }

        public MappingValue(String sourceValue, int mappedValue) {
            this.sourceValue = sourceValue;
            this.mappedValue = mappedValue;
        }
    }

    public List<MappingValue> target_remapping;
}
