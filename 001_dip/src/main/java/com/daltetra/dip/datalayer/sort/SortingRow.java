package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A copy of a row holding only the spilled columns, as an array in spill column order, so that
 * the spill writer takes the values without looking them up.
 */
public class SortingRow implements Row {
    private final String[] values;
    private final Map<String, Integer> indices;

    public SortingRow(Row row, List<Column> columns, Map<String, Integer> indices) {
        this.indices = indices;
        this.values = new String[columns.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = row.get(columns.get(i));
        }
    }

    /** The values in spill column order. */
    public List<String> getValues() {
        return Arrays.asList(values);
    }

    @Override
    public String get(Column column) {
        Integer i = indices.get(column.getName());
        return i == null ? null : values[i];
    }

    @Override
    public void put(Column column, String value) {
        Integer i = indices.get(column.getName());
        if (i == null) {
            throw new IllegalArgumentException("Column is not spilled: " + column.getName());
        }
        values[i] = value;
    }

    @Override
    public boolean empty(Column column) {
        String v = get(column);
        return v == null || v.isEmpty();
    }
}
