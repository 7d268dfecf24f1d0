package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** The latest time of a time column. */
public class MaxTime extends UnivariateComputation {
    public static final String TYPE = "max_time";

    public MaxTime(String column) {
        this.column = column;
    }

    private MaxTime() {
        // FOR POLYJSON
    }

    public static class MaxTimeResult extends AvailableResult {
        /** The latest value, as written in the column. */
        public String timestamp;
    }
}
