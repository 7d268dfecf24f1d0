/*
 * Resolved preprocessing params for causal prediction. They add feature selection settings, which
 * start as a fresh default instance, a treatment column name, and a flag for dropping rows whose
 * treatment is missing.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.preprocessing.TabularPredictionPreprocessingParams;

public class ResolvedCausalPredictionPreprocessingParams extends ResolvedPredictionPreprocessingParams {
    public TabularPredictionPreprocessingParams.FeatureSelectionParams feature_selection_params = new TabularPredictionPreprocessingParams.FeatureSelectionParams();
    public String treatment_variable;
    public boolean drop_missing_treatment_values;

    public String getTreatmentVariable() {
        return treatment_variable;
    }

    /**
     * Overrides the base role label, so the target is named outcome.
     */
    @Override protected String getTargetRoleName() {
        return "outcome";
    }
}
