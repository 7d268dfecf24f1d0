package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** The number of distinct non-missing values of the column. */
public class CountDistinct extends UnivariateComputation {
    public static final String TYPE = "count_distinct";

    public CountDistinct(String column) {
        this.column = column;
    }

    private CountDistinct() {
        // FOR POLYJSON
    }

    public static class CountDistinctResult extends AvailableResult {
        public long count;
    }
}
