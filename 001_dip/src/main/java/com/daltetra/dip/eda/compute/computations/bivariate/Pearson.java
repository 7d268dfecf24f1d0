/*
 * Describes a Pearson correlation request over two columns; its nested result holds the
 * coefficient that ColumnStats.bivariate fills in.
 */
package com.daltetra.dip.eda.compute.computations.bivariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** Pearson's correlation coefficient of two numerical columns. */
public class Pearson extends BivariateComputation {
    public static final String TYPE = "pearson";

    public Pearson(String xColumn, String yColumn) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
    }

    private Pearson() {
        // FOR POLYJSON
    }

    public static class PearsonResult extends AvailableResult {
        /**
         * ColumnStats throws instead of storing a NaN here, e.g. when a column is constant.
         */
        public double correlation;
    }
}
