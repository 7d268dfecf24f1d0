package com.daltetra.dip.datalayer.streamimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Column factory of the streaming rows: one column object per name, kept for reuse.
 */
public class StreamColumnFactory implements ColumnFactory {
    private final Map<String, Column> columns = new HashMap<>();

    @Override
    public synchronized Column column(String name) {
        return columns.computeIfAbsent(name, StreamColumn::new);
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
