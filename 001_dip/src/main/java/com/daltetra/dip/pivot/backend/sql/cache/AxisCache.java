package com.daltetra.dip.pivot.backend.sql.cache;

/**
 * Axis bins of chart queries, at most the given number, in an LRU list of soft references; it
 * shares the facet cache of its context.
 */
public class AxisCache {
    private final FacetCache facetCache;
    private final LRUList<Object> data;

    public AxisCache(FacetCache facetCache, int size) {
        this.facetCache = facetCache;
        this.data = new LRUList<>(size);
    }
}
