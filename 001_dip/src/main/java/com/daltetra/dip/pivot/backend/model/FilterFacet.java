package com.daltetra.dip.pivot.backend.model;

/**
 * Bounds of a filter's column: minValue/maxValue over the rows the other filters keep,
 * globalMinValue/globalMaxValue over all rows.
 */
public class FilterFacet {
    public double minValue;
    public double maxValue;
    public double globalMinValue;
    public double globalMaxValue;
}
