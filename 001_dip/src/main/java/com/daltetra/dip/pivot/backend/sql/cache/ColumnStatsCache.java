package com.daltetra.dip.pivot.backend.sql.cache;

/**
 * Statistics of columns, at most the given number, in an LRU list of soft references.
 */
public class ColumnStatsCache {
    private final LRUList<Object> data;

    public ColumnStatsCache(int size) {
        data = new LRUList<>(size);
    }
}
