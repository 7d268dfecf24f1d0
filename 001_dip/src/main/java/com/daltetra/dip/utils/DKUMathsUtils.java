package com.daltetra.dip.utils;

/**
 * Arithmetic helpers.
 */
public class DKUMathsUtils {
    /** a / b, or 0 when b is 0. */
    public static double safeDivide(double a, double b) {
        return b == 0 ? 0 : a / b;
    }
}
