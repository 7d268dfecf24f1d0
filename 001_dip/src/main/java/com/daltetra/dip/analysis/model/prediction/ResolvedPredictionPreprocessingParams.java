package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.core.ResolvedPreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.PredictionPreprocessingParams;

import java.util.Arrays;
import java.util.List;

/**
 * Resolved preprocessing of a prediction model. Subclasses add feature selection, the treatment
 * variable or the time series sampling; those names must not be declared here.
 */
public class ResolvedPredictionPreprocessingParams extends ResolvedPreprocessingParams {
    public List<PredictionPreprocessingParams.MappingValue> target_remapping;

    /** What the column with the TARGET role is called to the user. */
    protected String getTargetRoleName() {
        return "target";
    }

    /** Scoring needs neither rejected columns nor the target. */
    @Override
    public List<FeaturePreprocessingParams.Role> skippableRolesForScoring() {
        return Arrays.asList(FeaturePreprocessingParams.Role.REJECT, FeaturePreprocessingParams.Role.TARGET);
    }
}
