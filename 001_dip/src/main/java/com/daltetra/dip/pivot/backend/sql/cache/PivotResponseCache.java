package com.daltetra.dip.pivot.backend.sql.cache;

import com.daltetra.dip.pivot.backend.model.PivotTableResponse;

/**
 * The last chart responses, at most the given number, in an LRU list of soft references.
 */
public class PivotResponseCache {
    private final LRUList<PivotTableResponse> data;

    public PivotResponseCache(int size) {
        data = new LRUList<>(size);
    }
}
