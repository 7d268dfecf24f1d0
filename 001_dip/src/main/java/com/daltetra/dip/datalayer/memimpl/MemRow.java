/*
 * Holds an in-memory table's cells in a hash map keyed by column object, next to a deleted flag
 * that delete() sets and setDeleted can set or clear.
 */
package com.daltetra.dip.datalayer.memimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of an in-memory table; a deleted row stays in the table, marked.
 */
public class MemRow implements Row {
    private final Map<Column, String> values = new HashMap<>();
    private boolean deleted;

    @Override
    public String get(Column column) {
        return values.get(column);
    }

    /**
     * Storing null keeps the key but reads back as null, which is how the inherited delete(column)
     * clears a cell.
     */
    @Override
    public void put(Column column, String value) {
        values.put(column, value);
    }

    @Override
    public void delete() {
        deleted = true;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
