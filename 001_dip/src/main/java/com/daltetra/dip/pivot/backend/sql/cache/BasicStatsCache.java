package com.daltetra.dip.pivot.backend.sql.cache;

/**
 * Basic statistics of chart queries, at most the given number, in an LRU list of soft
 * references; it shares the facet cache of its context.
 */
public class BasicStatsCache {
    private final LRUList<Object> data;
    private final FacetCache facetCache;

    public BasicStatsCache(int size, FacetCache facetCache) {
        this.data = new LRUList<>(size);
        this.facetCache = facetCache;
    }
}
