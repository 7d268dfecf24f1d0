package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** The (sample) standard deviation of the numbers of the column. */
public class StdDev extends UnivariateComputation {
    public static final String TYPE = "std_dev";

    public StdDev(String column) {
        this.column = column;
    }

    private StdDev() {
        // FOR POLYJSON
    }

    public static class StdDevResult extends AvailableResult {
        public double value;
    }
}
