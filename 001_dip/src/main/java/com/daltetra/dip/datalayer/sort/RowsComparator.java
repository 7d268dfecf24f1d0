/*
 * Orders numbered rows by a list of sort specs, comparing one key per spec and moving to the next
 * spec only on ties. Key values are read once per row through per-spec readers and kept in a
 * bounded cache keyed by row number, so repeated comparisons during a sort reuse them. The
 * counters record comparisons, cache hits and cache misses.
 */
package com.daltetra.dip.datalayer.sort;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RowsComparator implements Comparator<NumberedRow> {

    public enum NullsOrdering {
        NULLS_FIRST,
        NULLS_LAST,
        AUTO
    }

    private final int n; 
    private final List<RowValueAccessorFactory.ValueReader> valueReaders;
    private final List<Comparator<Object>> comparators;

    private class LRUMap extends LinkedHashMap<Long, Object[]> {
        private static final long serialVersionUID = 1L;
        private final int maxCapacity;

        LRUMap(int maxCapacity) {
            this.maxCapacity = maxCapacity;
        }
        
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Object[]> eldest) {
            // Evicts once size reaches maxCapacity after an insert, so at most maxCapacity - 1
            // entries stay (1999 for the 2000 below); the default LinkedHashMap constructor keeps
            // insertion order, so the oldest inserted entry leaves and a hit does not refresh it.
            return size() >= maxCapacity;
        }
    }
    
    private final LRUMap cachedValues = new LRUMap(2000);
    
    protected long count = 0L;
    protected long cacheHit = 0L;
    protected long cacheMiss = 0L;
    
    public RowsComparator(List<Sorter.SortSpec> specs, NullsOrdering nullsOrdering) {
        this.n = specs.size();
        comparators = Lists.newArrayList();
        valueReaders = Lists.newArrayList();
        for (Sorter.SortSpec spec : specs) {
            valueReaders.add(RowValueAccessorFactory.getReader(spec.schemaColumn, spec.factoryColumn));
            comparators.add(RowValueAccessorFactory.getComparator(spec.schemaColumn, spec.factoryColumn, spec.ascending, nullsOrdering));
        }
    }

    /**
     * Keys are cached by row.number alone, so row numbers must be unique among the rows one
     * instance compares, or those rows would share keys.
     */
    private Object[] getKeys(NumberedRow row) {
            if (cachedValues.containsKey(row.number)) {
                cacheHit++;
                return cachedValues.get(row.number);
            } 
            cacheMiss++;
            Object[] values = new Object[n];
            for (int i = 0; i < n; ++i) {
                values[i] = valueReaders.get(i).read(row.row);
            }
            cachedValues.put(row.number, values);
            return values;
    }

    @Override
    public int compare(NumberedRow a, NumberedRow b) {
        count++;
        Object[] valuesA = getKeys(a);
        Object[] valuesB = getKeys(b);
        // Earlier specs dominate; if all n comparators return 0 the rows are equal, and
        // Collections.sort, being stable, keeps their input order.
        for (int i = 0; i < n; ++i) {
            int cmp = comparators.get(i).compare(valuesA[i], valuesB[i]);
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    public void sort(List<NumberedRow> rows) {
        Collections.sort(rows, this);
    }
}
