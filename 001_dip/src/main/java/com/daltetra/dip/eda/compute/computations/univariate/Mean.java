package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** The mean of the numbers of the column. */
public class Mean extends UnivariateComputation {
    public static final String TYPE = "mean";

    public Mean(String column) {
        this.column = column;
    }

    private Mean() {
        // FOR POLYJSON
    }

    public static class MeanResult extends AvailableResult {
        public double value;
    }
}
