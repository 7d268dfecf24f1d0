/*
 * Holds the typed core, preprocessing and performance fields of a classical prediction model, with
 * getters that narrow the return types of the base classes.
 */
package com.daltetra.dip.analysis.model.prediction;

/** Details of a classical (tabular, non-causal) prediction model. */
public class ClassicalPredictionModelDetails extends TabularPredictionModelDetails {
    public ResolvedClassicalPredictionCoreParams coreParams;
    public ResolvedClassicalPredictionPreprocessingParams preprocessing;
    public PredictionModelPerf perf;
    public PredictionModelIntrinsicPerf iperf;

    @Override
    public ResolvedClassicalPredictionCoreParams getCoreParams() {
        return coreParams;
    }

    @Override
    public ResolvedClassicalPredictionPreprocessingParams getPreprocessing() {
        return preprocessing;
    }

    /**
     * Overrides a getter declared above this class and returns the perf field as loaded; it may be
     * null.
     */
    @Override
    public PredictionModelPerf getPerf() {
        return perf;
    }
}
