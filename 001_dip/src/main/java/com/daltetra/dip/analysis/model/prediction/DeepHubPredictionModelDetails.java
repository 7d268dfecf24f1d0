/*
 * Describes a DeepHub prediction model with its resolved params, performance and prediction info.
 * It declares the model incompatible with every scoring and export path except scoring on the
 * Python API node.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.CompatibilityWithReason;
import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public class DeepHubPredictionModelDetails extends PredictionModelDetails {

    public ResolvedDeepHubPredictionCoreParams coreParams;
    public ResolvedPredictionPreprocessingParams preprocessing;
    public DeepHubPreTrainModelingParams modeling;

    public DeepHubPredictionModelPerf perf;
    public PredictionModelIntrinsicPerf iperf;

    public ClassificationModelPredictionInfos predictionInfo;

    public DeepHubPredictionModelDetails() {
        // Each nok holds the reason shown for that path; the Python API node flag is the only one
        // set to ok.
        this.javaScoreCompatibility = CompatibilityWithReason.nok("Computer vision is not compatible with Java scoring");
        this.javaExportCompatibility = CompatibilityWithReason.nok("Computer vision is not compatible with Java exporting");
        this.sqlCompatibility = CompatibilityWithReason.nok("Computer vision is not compatible with SQL scoring");
        this.pmmlCompatibility = CompatibilityWithReason.nok("Computer vision is not compatible with PMML scoring");
        this.pythonCompatibility = CompatibilityWithReason.nok("Computer vision is not compatible with Python scoring");
        this.pythonApiNodeScoreCompatibility = CompatibilityWithReason.ok();
        // Computed last, once all six flags above are set, by the inherited
        // resolveApiNodeScoreCompatibility.
        this.apiNodeScoreCompatibility = resolveApiNodeScoreCompatibility();
    }

    /**
     * These getters narrow the base getters to the DeepHub-specific field types.
     */
    @Override
    public ResolvedDeepHubPredictionCoreParams getCoreParams() {
        return coreParams;
    }

    @Override
    public ResolvedPredictionPreprocessingParams getPreprocessing() {
        return preprocessing;
    }
}
