package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.PreprocessingParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preprocessing settings of one preprocessing set, as the trainer applies them. Subclasses add the
 * fields of their kind of task; a field name must not repeat along the hierarchy.
 */
public abstract class ResolvedPreprocessingParams {
    /** The per-feature settings, copied from the task through JSON: plain maps, sent to the trainer as they are. */
    public Map<String, Object> per_feature = new HashMap<>();
    public PreprocessingParams.ReduceParams reduce = new PreprocessingParams.ReduceParams();

    /** The roles whose columns scoring does not need in its input. */
    public abstract List<FeaturePreprocessingParams.Role> skippableRolesForScoring();
}
