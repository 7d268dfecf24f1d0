/*
 * Holds feature names, a three-level path array, alphas, intercepts and an index.
 */
package com.daltetra.dip.analysis.model.prediction;

public class CoefPath {
    public String[] features;
    public double[][][] path;
    double alphas[];
    double intercepts[];
    int currentIndex;
}
