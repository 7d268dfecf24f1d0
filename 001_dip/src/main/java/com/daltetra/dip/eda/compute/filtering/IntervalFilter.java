package com.daltetra.dip.eda.compute.filtering;

import javax.annotation.Nullable;

/** Rows whose numerical value in the column lies in [min, max), or [min, max] when closedMax. */
public class IntervalFilter extends Filter {
    public static final String TYPE = "interval";

    public String column;
    public double min;
    public double max;
    public boolean closedMax;

    public IntervalFilter(@Nullable String name, String column, double min, double max, boolean closedMax) {
        this.name = name;
        this.column = column;
        this.min = min;
        this.max = max;
        this.closedMax = closedMax;
    }

    private IntervalFilter() {
    }
}
