/*
 * Wraps one filter to select the rows it rejects; the constructor leaves the inherited name null.
 */
package com.daltetra.dip.eda.compute.filtering;

/** Rows not matching the filter. */
public class NotFilter extends Filter {
    public static final String TYPE = "not";

    public Filter filter;

    public NotFilter(Filter filter) {
        this.filter = filter;
    }

    private NotFilter() {
    }
}
