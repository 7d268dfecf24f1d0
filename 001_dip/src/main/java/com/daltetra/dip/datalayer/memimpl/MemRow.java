package com.daltetra.dip.datalayer.memimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;

import java.util.ArrayList;
import java.util.List;

/** A row of a {@link MemTable}; deleting it only marks it. */
public class MemRow implements Row {
    private final MemTable table;
    private final List<String> values = new ArrayList<>();
    private boolean deleted;

    MemRow(MemTable table) {
        this.table = table;
    }

    @Override
    public String get(Column column) {
        int i = table.column(column.getName()).index;
        return i < values.size() ? values.get(i) : null;
    }

    @Override
    public void put(Column column, String value) {
        int i = table.column(column.getName()).index;
        while (values.size() <= i) {
            values.add(null);
        }
        values.set(i, value);
    }

    @Override
    public void delete() {
        deleted = true;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }
}
