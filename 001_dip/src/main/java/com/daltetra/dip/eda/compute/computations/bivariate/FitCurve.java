package com.daltetra.dip.eda.compute.computations.bivariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.curves.Curve;

/** Fits a curve y = f(x) by least squares. */
public class FitCurve extends BivariateComputation {
    public static final String TYPE = "fit_curve";

    public Curve curve;

    public FitCurve(String xColumn, String yColumn, Curve curve) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
        this.curve = curve;
    }

    private FitCurve() {
        // FOR POLYJSON
    }

    public static class FitCurveResult extends AvailableResult {
        /** The curve with its fitted parameters. */
        public Curve.ParametrizedCurve parametrized;
    }
}
