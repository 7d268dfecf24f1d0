package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** The number of non-missing values of the column. */
public class Count extends UnivariateComputation {
    public static final String TYPE = "count";

    public Count(String column) {
        this.column = column;
    }

    private Count() {
        // FOR POLYJSON
    }

    public static class CountResult extends AvailableResult {
        public long count;
    }
}
