package com.daltetra.dip.eda.compute.engine;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

/** An ordinary least-squares fit (commons-math) with the figures the unit-root tests read. */
class Ols {
    /** Coefficients, the intercept first when there is one. */
    final double[] beta;
    final double[] tValues;
    /** Akaike information criterion, as statsmodels' OLS computes it. */
    final double aic;

    private Ols(double[] beta, double[] tValues, double aic) {
        this.beta = beta;
        this.tValues = tValues;
        this.aic = aic;
    }

    static Ols fit(double[] y, double[][] x, boolean intercept) {
        OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
        ols.setNoIntercept(!intercept);
        ols.newSampleData(y, x);
        double[] beta = ols.estimateRegressionParameters();
        double[] se = ols.estimateRegressionParametersStandardErrors();
        double[] t = new double[beta.length];
        for (int i = 0; i < beta.length; i++) t[i] = beta[i] / se[i];
        int n = y.length;
        double ssr = ols.calculateResidualSumOfSquares();
        double llf = -n / 2.0 * (Math.log(2 * Math.PI) + Math.log(ssr / n) + 1);
        return new Ols(beta, t, -2 * llf + 2 * beta.length);
    }
}
