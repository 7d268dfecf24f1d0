/*
 * Describes a Spearman rank correlation request over two columns; its nested result holds the
 * coefficient that ColumnStats.bivariate fills in.
 */
package com.daltetra.dip.eda.compute.computations.bivariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;

/** Spearman's rank correlation coefficient of two numerical columns. */
public class Spearman extends BivariateComputation {
    public static final String TYPE = "spearman";

    public Spearman(String xColumn, String yColumn) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
    }

    private Spearman() {
        // FOR POLYJSON
    }

    public static class SpearmanResult extends AvailableResult {
        /**
         * ColumnStats throws instead of storing a NaN here, e.g. when one column is constant.
         */
        public double correlation;
    }
}
