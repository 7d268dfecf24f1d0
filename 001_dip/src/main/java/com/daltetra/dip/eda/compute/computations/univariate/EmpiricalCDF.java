package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** The empirical distribution function of the numbers of the column. */
public class EmpiricalCDF extends UnivariateComputation {
    public static final String TYPE = "empirical_cdf";

    public EmpiricalCDF(String column) {
        this.column = column;
    }

    private EmpiricalCDF() {
        // FOR POLYJSON
    }

    public static class EmpiricalCDFResult extends AvailableResult {
        /** The distinct numbers, increasing, and the share of numbers at or below each. */
        public double[] xvals;
        public double[] probs;
    }
}
