package com.daltetra.dip.shaker.facet;

import java.util.Comparator;

/**
 * Values of a facet and their orders.
 */
public class FacetUtils {
    /** A value and its count. */
    public static class FacetValue {
        public String key;
        public int value;
    }

    public enum Sort implements Comparator<FacetValue> {
        /** Largest count first; equal counts in no set order. */
        COUNT_FAST {
            @Override
            public int compare(FacetValue a, FacetValue b) {
                return Integer.compare(b.value, a.value);
            }
        }
    }
}
