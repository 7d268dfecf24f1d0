/*
 * Counts how often each key is seen, keeping keys in first-seen order for iteration.
 */
package com.daltetra.dip.shaker.facet;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Counts occurrences of keys; iterates over (key, count) in first-seen order.
 */
public class CountMap<K> implements Iterable<Map.Entry<K, MutableInt>> {
    private final Map<K, MutableInt> counts = new LinkedHashMap<>();

    public void inc(K key) {
        // The first inc of a key creates a zero counter and raises it to 1; later calls add 1 to
        // that same counter.
        counts.computeIfAbsent(key, k -> new MutableInt()).increment();
    }

    public int size() {
        return counts.size();
    }

    @Override
    public Iterator<Map.Entry<K, MutableInt>> iterator() {
        // Entries hold the stored MutableInt, so a caller can change counts while iterating.
        return counts.entrySet().iterator();
    }
}
