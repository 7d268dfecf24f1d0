package com.daltetra.dip.eda.compute.curves;

/** Polynomials of a given degree. */
public class PolynomialCurve extends Curve {
    public static final String TYPE = "polynomial";

    public int degree;

    public PolynomialCurve(int degree) {
        this.degree = degree;
    }

    private PolynomialCurve() {
        // FOR POLYJSON
    }

    /** y = coefs[0] + coefs[1] * x + ... + coefs[degree] * x^degree */
    public static class ParametrizedPolynomialCurve extends ParametrizedCurve {
        public double[] coefs;

        public ParametrizedPolynomialCurve(double[] coefs) {
            this.coefs = coefs;
        }

        private ParametrizedPolynomialCurve() {
            // FOR POLYJSON
        }
    }
}
