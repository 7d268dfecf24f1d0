/*
 * Hands out one column object per name, made on first request and reused, so rows keyed by column
 * find the same cell for a name; the linked map keeps creation order for columns().
 */
package com.daltetra.dip.datalayer.streamimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Column factory of the streaming rows: one column object per name, kept for reuse.
 */
public class StreamColumnFactory implements ColumnFactory {
    private final Map<String, Column> columns = new LinkedHashMap<>();

    @Override
    public synchronized Column column(String name) {
        // computeIfAbsent under the lock gives two threads asking for a new name the same object.
        return columns.computeIfAbsent(name, StreamColumn::new);
    }

    @Override
    public synchronized List<Column> columns() {
        // A copy, so callers can neither change the map nor iterate it outside the lock.
        return new ArrayList<>(columns.values());
    }

    @Override
    public synchronized void deleteColumn(String name) {
        // Rows keep cells under the removed object; a later column(name) makes a new one that no
        // longer matches them.
        columns.remove(name);
    }

    private static final class StreamColumn implements Column {
        private final String name;

        StreamColumn(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
