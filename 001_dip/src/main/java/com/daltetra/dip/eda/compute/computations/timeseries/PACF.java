/*
 * Partial autocorrelation request, shaped like ACF but choosing an estimation Method instead of an
 * adjusted flag; nLags may be null.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import javax.annotation.Nullable;

public class PACF extends CorrelationFunction {
    public static final String TYPE = "pacf";
    public double alpha;
    public Method method;
    @Nullable
    public Integer nLags;

    public PACF(String seriesColumn, String timeColumn, double alpha, Method method, @Nullable Integer nLags) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
        this.method = method;
        this.alpha = alpha;
        this.nLags = nLags;
    }

    /**
     * Names the estimator; this class only carries the choice.
     */
    public enum Method {
        YULE_WALKER,
        OLS,
        OLS_UNBIASED,
        LEVINSON_DURBIN
    }

    private PACF() {
    }

    public static class PACFResult extends CorrelationFunctionResult {
    }
}
