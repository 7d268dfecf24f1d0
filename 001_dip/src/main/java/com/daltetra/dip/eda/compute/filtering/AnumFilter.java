package com.daltetra.dip.eda.compute.filtering;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/** Rows whose value in the column is one of the values (compared as text). */
public class AnumFilter extends Filter {
    public static final String TYPE = "anum";

    public String column;
    public List<String> values;

    public AnumFilter(@Nullable String name, String column, List<String> values) {
        this.name = name;
        this.column = column;
        this.values = values;
    }

    private AnumFilter() {
    }

    public static AnumFilter single(String column, String value) {
        return new AnumFilter(null, column, Collections.singletonList(value));
    }
}
