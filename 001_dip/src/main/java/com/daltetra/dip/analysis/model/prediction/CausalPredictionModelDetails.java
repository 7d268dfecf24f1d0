/*
 * Describes a causal prediction model and marks it incompatible with every scoring and export path
 * except scoring on the Python API node.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.CompatibilityWithReason;

public class CausalPredictionModelDetails extends TabularPredictionModelDetails {

    public ResolvedCausalPredictionCoreParams coreParams;
    public ResolvedCausalPredictionPreprocessingParams preprocessing;
    public CausalPredictionModelPerf perf;
    public PredictionModelIntrinsicPerf iperf;

    /**
     * The getters override the base ones with narrower return types, so callers holding the base
     * type receive these typed fields.
     */
    @Override
    public ResolvedCausalPredictionCoreParams getCoreParams() {
        return coreParams;
    }

    @Override
    public ResolvedCausalPredictionPreprocessingParams getPreprocessing() {
        return preprocessing;
    }

    @Override
    public CausalPredictionModelPerf getPerf() {
        return perf;
    }

    public CausalPredictionModelDetails() {
        // Each nok carries the reason shown for that path; pythonApiNodeScoreCompatibility is the
        // only one set to ok.
        this.javaScoreCompatibility = CompatibilityWithReason.nok("Causal prediction is not compatible with Java scoring");
        this.javaExportCompatibility = CompatibilityWithReason.nok("Causal prediction is not compatible with Java exporting");
        this.sqlCompatibility = CompatibilityWithReason.nok("Causal prediction is not compatible with SQL scoring");
        this.pmmlCompatibility = CompatibilityWithReason.nok("Causal prediction is not compatible with PMML scoring");
        this.pythonCompatibility = CompatibilityWithReason.nok("Causal prediction is not compatible with Python scoring");
        this.pythonApiNodeScoreCompatibility = CompatibilityWithReason.ok();
        // This is assigned last, after all six flags above are set, because it comes from the
        // inherited resolveApiNodeScoreCompatibility called inside the constructor.
        this.apiNodeScoreCompatibility = resolveApiNodeScoreCompatibility();
    }
}
