package com.daltetra.dip.eda.compute.computations.bivariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.distributions.Distribution2D;

/**
 * Fits a 2-D distribution to the (x, y) points and evaluates its density on a grid of
 * xResolution by yResolution points spanning the range of the data.
 */
public class Fit2DDistribution extends BivariateComputation {
    public static final String TYPE = "fit_2d_distribution";

    public int xResolution;
    public int yResolution;
    public Distribution2D distribution;

    public Fit2DDistribution(String xColumn, String yColumn, int xResolution, int yResolution, Distribution2D distribution) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
        this.xResolution = xResolution;
        this.yResolution = yResolution;
        this.distribution = distribution;
    }

    private Fit2DDistribution() {
        // FOR POLYJSON
    }

    public static class Fit2DDistributionResult extends AvailableResult {
        /** The grid coordinates. */
        public double[] xs;
        public double[] ys;
        /** density[i][j] is the density at (xs[i], ys[j]). */
        public double[][] density;
    }
}
