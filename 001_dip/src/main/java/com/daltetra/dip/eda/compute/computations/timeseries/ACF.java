/*
 * Autocorrelation request on one series column ordered by a time column, with alpha, an adjusted
 * flag and an optional lag count. It answers with per-lag coefficients and confidence intervals.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import javax.annotation.Nullable;

public class ACF extends CorrelationFunction {
    public static final String TYPE = "acf";
    public double alpha;
    public boolean adjusted;
    /**
     * nLags may be null; no default is applied here.
     */
    @Nullable
    public Integer nLags;

    public ACF(String seriesColumn, String timeColumn, double alpha, boolean adjusted, @Nullable Integer nLags) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
        this.alpha = alpha;
        this.adjusted = adjusted;
        this.nLags = nLags;
    }

    private ACF() {
    }

    public static class ACFResult extends CorrelationFunctionResult {
    }
}
