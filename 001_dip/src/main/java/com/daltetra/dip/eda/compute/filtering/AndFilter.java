package com.daltetra.dip.eda.compute.filtering;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/** Rows matching every one of the filters (all rows when there is none). */
public class AndFilter extends Filter {
    public static final String TYPE = "and";

    public List<Filter> filters;

    public AndFilter(@Nullable String name, Filter... filters) {
        this.name = name;
        this.filters = Arrays.asList(filters);
    }

    private AndFilter() {
    }
}
