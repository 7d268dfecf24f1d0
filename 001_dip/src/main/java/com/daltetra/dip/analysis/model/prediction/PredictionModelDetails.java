package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.CompatibilityWithReason;
import com.daltetra.dip.analysis.model.ModelDetailsBase;

/**
 * Details of a trained prediction model, with the engines that can score it. Subclasses declare
 * the typed coreParams, preprocessing, modeling, perf, iperf and predictionInfo fields.
 */
public abstract class PredictionModelDetails extends ModelDetailsBase {
    public CompatibilityWithReason javaScoreCompatibility;
    public CompatibilityWithReason javaExportCompatibility;
    public CompatibilityWithReason sqlCompatibility;
    public CompatibilityWithReason pmmlCompatibility;
    public CompatibilityWithReason pythonCompatibility;
    public CompatibilityWithReason pythonApiNodeScoreCompatibility;
    public CompatibilityWithReason apiNodeScoreCompatibility;

    /**
     * The API node scores a model in Java when Java scoring works, otherwise in Python when the
     * Python API node scoring works; failing both it cannot.
     */
    protected CompatibilityWithReason resolveApiNodeScoreCompatibility() {
        if (javaScoreCompatibility != null && javaScoreCompatibility.compatible) {
            return CompatibilityWithReason.ok();
        }
        if (pythonApiNodeScoreCompatibility != null && pythonApiNodeScoreCompatibility.compatible) {
            return CompatibilityWithReason.ok();
        }
        return CompatibilityWithReason.nok("Model can be scored neither in Java nor in Python on the API node");
    }

    @Override
    public abstract ResolvedPredictionCoreParams getCoreParams();

    @Override
    public abstract ResolvedPredictionPreprocessingParams getPreprocessing();
}
