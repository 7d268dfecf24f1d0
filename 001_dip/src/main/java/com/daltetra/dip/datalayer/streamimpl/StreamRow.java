package com.daltetra.dip.datalayer.streamimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;

import java.util.HashMap;
import java.util.Map;

/**
 * A row held in memory as a map from column to value.
 */
public class StreamRow implements Row {
    private final Map<Column, String> values = new HashMap<>();

    @Override
    public String get(Column column) {
        return values.get(column);
    }

    @Override
    public void put(Column column, String value) {
        values.put(column, value);
    }
}
