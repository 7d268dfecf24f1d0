package com.daltetra.dip.analysis.model.preprocessing;

import java.util.HashMap;
import java.util.Map;

/** Preprocessing settings of an ML task: one entry per input column, and dimension reduction. */
public abstract class PreprocessingParams {
    /** Principal component analysis applied after the per-feature handling. */
    public static class ReduceParams {
        public boolean enabled;
        public double kept_variance = 0.9;
    }

    public Map<String, FeaturePreprocessingParams> per_feature = new HashMap<>();
    public ReduceParams reduce = new ReduceParams();
}
