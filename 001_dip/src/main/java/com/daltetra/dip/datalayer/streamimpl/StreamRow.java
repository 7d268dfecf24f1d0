/*
 * Holds a streamed row's cells in a hash map keyed by column object, which only matches the very
 * object the column factory returned.
 */
package com.daltetra.dip.datalayer.streamimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;

import java.util.HashMap;
import java.util.Map;

/** A row of a row stream: values keyed by column. */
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

    /**
     * Reads the map directly instead of going through get; null and the empty string both count as
     * empty.
     */
    @Override
    public boolean empty(Column column) {
        String v = values.get(column);
        return v == null || v.isEmpty();
    }
}
