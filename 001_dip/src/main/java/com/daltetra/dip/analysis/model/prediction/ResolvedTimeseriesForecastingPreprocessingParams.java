/*
 * Resolved preprocessing params for time series forecasting. They extend the base prediction
 * params with sampling settings and feature selection settings. Both fields start as fresh default
 * instances, so they are non-null unless reassigned.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.preprocessing.TabularPredictionPreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.TimeseriesForecastingPreprocessingParams;

public class ResolvedTimeseriesForecastingPreprocessingParams extends ResolvedPredictionPreprocessingParams{
    public TimeseriesForecastingPreprocessingParams.TimeseriesSamplingParams timeseriesSampling = new TimeseriesForecastingPreprocessingParams.TimeseriesSamplingParams();
    public TabularPredictionPreprocessingParams.FeatureSelectionParams feature_selection_params = new TabularPredictionPreprocessingParams.FeatureSelectionParams();
}
