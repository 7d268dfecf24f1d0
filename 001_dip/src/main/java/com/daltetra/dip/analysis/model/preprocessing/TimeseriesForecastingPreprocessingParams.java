package com.daltetra.dip.analysis.model.preprocessing;

/** Preprocessing of a time series forecasting task. */
public class TimeseriesForecastingPreprocessingParams extends TabularPredictionPreprocessingParams {
    /** How the series is resampled to a regular time step. */
    public static class TimeseriesSamplingParams {
        public String numericalInterpolateMethod = "linear";
        public String numericalExtrapolateMethod = "previous_value";
        public String categoricalFillMethod = "previous_value";
    }

    public TimeseriesSamplingParams timeseriesSampling = new TimeseriesSamplingParams();
}
