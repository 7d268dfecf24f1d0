package com.daltetra.dip.dataflow.exec.filter;

/**
 * Reads filter descriptions.
 */
public class FilterDescUtils {

    /**
     * The filter's GREL formula, as written. The flag is kept for the callers' signature; a filter
     * held as one formula has a single form, so it does not change the result.
     */
    public static String getGrelExpression(FilterDesc filterDesc, boolean strict) throws Exception {
        return filterDesc.expression;
    }
}
