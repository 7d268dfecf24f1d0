package com.daltetra.dip.pivot.backend.dss;

/**
 * Values of a numerical axis with their bounds; min and max start at the extremes so that the
 * first value added sets both.
 */
public class DoubleDataList {
    public double[] data;
    public double min = Double.MAX_VALUE;
    public double max = -Double.MAX_VALUE;

    public DoubleDataList(int len) {
        data = new double[len];
    }
}
