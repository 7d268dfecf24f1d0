package com.daltetra.dip.datalayer.streamimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;

import java.util.HashMap;
import java.util.Map;

/** Columns of a row stream, created on first use of a name. */
public class StreamColumnFactory implements ColumnFactory {
    private final Map<String, Column> columns = new HashMap<>();

    @Override
    public synchronized Column column(String name) {
        return columns.computeIfAbsent(name, n -> () -> n);
    }
}
