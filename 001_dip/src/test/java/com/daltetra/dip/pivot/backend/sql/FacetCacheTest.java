/*
 * Checks the least-recently-used list and the facet cache built on it. Exact lookups return one
 * stored facet, and a numerical range filter lying between two cached ranges yields a facet
 * rebuilt from those two entries.
 */
package com.daltetra.dip.pivot.backend.sql;

import com.daltetra.dip.pivot.backend.model.AxisDef;
import com.daltetra.dip.pivot.backend.model.FilterFacet;
import com.daltetra.dip.pivot.backend.model.RowFilter;
import com.daltetra.dip.pivot.backend.sql.cache.FacetCache;
import com.daltetra.dip.pivot.backend.sql.cache.LRUList;
import com.daltetra.dip.pivot.frontend.model.ChartFilter;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FacetCacheTest {
    private static RowFilter range(String col, AxisDef.Type type, Double min, Double max) {
        RowFilter rf = new RowFilter();
        rf.column = col;
        rf.columnType = type;
        rf.minValue = min;
        rf.maxValue = max;
        return rf;
    }

    /**
     * The global bounds are fixed at 0 and 10, so facets differ only in minValue and maxValue.
     */
    private static FilterFacet facet(double min, double max) {
        FilterFacet f = new FilterFacet();
        f.minValue = min;
        f.maxValue = max;
        f.globalMinValue = 0;
        f.globalMaxValue = 10;
        return f;
    }

    /**
     * Copies the list in its forEach order, which the asserts below show is oldest entry first.
     */
    private static List<String> list(LRUList<String> l) {
        List<String> out = new ArrayList<>();
        l.forEach(out::add);
        return out;
    }

    /** LRU order, exact hits return the cached instance, numerical facets are rebuilt between two entries. */
    @Test
    void cachesAndRebuildsFacets() {
        LRUList<String> lru = new LRUList<>(2);
        lru.addAndCollect("a");
        lru.addAndCollect("b");
        lru.addAndCollect("c");
        // With capacity 2, adding c pushes out a, the oldest entry.
        assertEquals(List.of("b", "c"), list(lru));
        lru.addAndCollect("b");
        // Adding b again moves it to the newest end instead of storing a duplicate.
        assertEquals(List.of("c", "b"), list(lru));

        FacetCache cache = new FacetCache(15);
        RowFilter x = range("x", AxisDef.Type.NUMERICAL, null, null);
        FilterFacet given = facet(1, 9);
        cache.put(List.of(), x, given);
        FilterFacet hit = cache.get(List.of(), x);
        // The cache hands back its own instance, not the object passed to put. Later hits return
        // that same instance, even when the key is a new but equal empty list.
        assertNotSame(given, hit);
        assertSame(hit, cache.get(new ArrayList<>(), x));

        List<RowFilter> f0 = List.of(range("y", AxisDef.Type.NUMERICAL, 0.0, 100.0));
        List<RowFilter> f1 = List.of(range("y", AxisDef.Type.NUMERICAL, 10.0, 50.0));
        List<RowFilter> f2 = List.of(range("y", AxisDef.Type.NUMERICAL, 20.0, 30.0));
        cache.put(f0, x, facet(1, 9));
        cache.put(f2, x, facet(1, 9));
        // The range 10..50 lies inside 0..100 and contains 20..30, so the facet is rebuilt from
        // those two entries; both hold 1..9, which gives 1..9 again.
        FilterFacet rebuilt = cache.get(f1, x);
        assertEquals(1, rebuilt.minValue);
        assertEquals(9, rebuilt.maxValue);
        assertEquals(0, rebuilt.globalMinValue);
        assertEquals(10, rebuilt.globalMaxValue);

        RowFilter part = range("d", AxisDef.Type.DATE, null, null);
        part.dateFilterType = ChartFilter.DateFilterType.PART;
        cache.put(f0, part, facet(1, 9));
        cache.put(f2, part, facet(1, 9));
        // A date filter of type PART is not rebuilt between entries, so this lookup misses.
        assertNull(cache.get(f1, part));
        cache.put(f2, x, facet(2, 9));
        // An empty cache has no entries to rebuild from and returns null.
        assertNull(new FacetCache(15).get(f1, x));
    }
}
