package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** Quantiles of the numbers of the column (linear interpolation between order statistics). */
public class Quantiles extends UnivariateComputation {
    public static final String TYPE = "quantiles";
    /** Frequencies in [0, 1]. */
    public double[] freqs;

    public Quantiles(String column, double[] freqs) {
        this.column = column;
        this.freqs = freqs;
    }

    private Quantiles() {
        // FOR POLYJSON
    }

    public static class QuantilesResult extends AvailableResult {
        /** One quantile per requested frequency, in order. */
        public double[] quantiles;
    }
}
