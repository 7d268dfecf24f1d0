/*
 * Durbin-Watson request on one series column ordered by a time column; its result is that single
 * statistic.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

public class DurbinWatson extends TimeSeriesComputation {
    public static final String TYPE = "durbin_watson";

    private DurbinWatson() {
    }

    public DurbinWatson(String seriesColumn, String timeColumn) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
    }

    public static class DurbinWatsonResult extends AvailableResult {
        public double statistic;
    }
}
