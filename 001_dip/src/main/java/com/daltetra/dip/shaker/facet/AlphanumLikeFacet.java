/*
 * Facet summary whose values, counts, percentages and cumPercentages arrays run in parallel by
 * index; missing and nok hold fractions.
 */
package com.daltetra.dip.shaker.facet;

public class AlphanumLikeFacet {
    public int totalNbValues;
    public int totalRows;
    public String[] values;
    public double[] percentages;
    public double[] cumPercentages;
    public int[] counts;
    public double missing;
    public double nok;
}
