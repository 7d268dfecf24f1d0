package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** The earliest time of a time column. */
public class MinTime extends UnivariateComputation {
    public static final String TYPE = "min_time";

    public MinTime(String column) {
        this.column = column;
    }

    private MinTime() {
        // FOR POLYJSON
    }

    public static class MinTimeResult extends AvailableResult {
        /** The earliest value, as written in the column. */
        public String timestamp;
    }
}
