package com.daltetra.dip.datalayer.memimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A table held in memory; deleted rows stay in {@link #rows}, marked deleted. */
public class MemTable implements ColumnFactory {
    private final Map<String, MemColumn> columns = new LinkedHashMap<>();
    /** The columns in creation order */
    public final List<MemColumn> columnsList = new ArrayList<>();
    public final List<MemRow> rows = new ArrayList<>();

    /** The column of that name, added at the end if new. */
    @Override
    public synchronized MemColumn column(String name) {
        return columns.computeIfAbsent(name, n -> {
            MemColumn c = new MemColumn(n);
            columnsList.add(c);
            return c;
        });
    }

    @Override
    public List<Column> columns() {
        return new ArrayList<>(columnsList);
    }

    /** Appends an empty row. */
    public MemRow newRow() {
        MemRow r = new MemRow();
        rows.add(r);
        return r;
    }

    public int nrows() {
        return rows.size();
    }
}
