/*
 * Abstract details of a tabular prediction model: they hold the pre-train modeling params, and
 * subclasses must supply the performance object and the resolved core params.
 */
package com.daltetra.dip.analysis.model.prediction;

public abstract class TabularPredictionModelDetails extends PredictionModelDetails {
    public PreTrainPredictionModelingParams modeling;

    public abstract PredictionModelPerf getPerf();

    @Override
    public abstract ResolvedPredictionCoreParams getCoreParams();

}
