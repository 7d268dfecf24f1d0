/*
 * Splits an array of row indices of one DataSample into groups, following a Grouping, and returns
 * both the GroupingResult that describes the groups and the row indices of each group. The entry
 * point compute checks the grouping's concrete class and hands it to a branch or helper.
 * UnionGrouping, CrossGrouping and MergeGrouping recurse into compute for their inner groupings,
 * over the same input rows. Every group array lists rows drawn from the input array. Groups.rows
 * has one array per entry of the result. Unknown grouping types are rejected with an exception.
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.engine.DataSample;
import com.daltetra.dip.eda.compute.engine.TimeValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Applies a {@link Grouping} to rows of a {@link DataSample}: its result and the rows of each group. */
public class GroupingComputer {
    /**
     * Pairs a result with its row arrays. The group at index i of rows is the group described by
     * position i of result.
     */
    public static class Groups {
        public final GroupingResult result;
        /** The rows of each group, in group order (as many as result.size()). */
        public final List<int[]> rows;

        Groups(GroupingResult result, List<int[]> rows) {
            this.result = result;
            this.rows = rows;
        }
    }

    /**
     * Source of values for every branch; it is read and never changed.
     */
    private final DataSample sample;

    public GroupingComputer(DataSample sample) {
        this.sample = sample;
    }

    /**
     * Dispatches on the grouping's runtime class. A subclass of a handled type takes the first
     * branch whose instanceof test matches.
     */
    public Groups compute(Grouping grouping, int[] rows) {
        if (grouping instanceof AnumGrouping) return anum((AnumGrouping) grouping, rows);
        if (grouping instanceof MultiAnumGrouping) return multiAnum((MultiAnumGrouping) grouping, rows);
        if (grouping instanceof SubsetGrouping) {
            SubsetGrouping g = (SubsetGrouping) grouping;
            // One group: the rows that sample.filter keeps for the grouping's filter.
            return new Groups(new SubsetGrouping.SubsetGroupingResult(g.filter), List.of(sample.filter(g.filter, rows)));
        }
        // Concatenates the groups of each inner grouping, in order. Each inner grouping sees all
        // input rows, so a row can appear in several groups. For example, 2 groups and then 3
        // groups give 5 groups.
        if (grouping instanceof UnionGrouping) {
            List<GroupingResult> results = new ArrayList<>();
            List<int[]> groups = new ArrayList<>();
            for (Grouping g : ((UnionGrouping) grouping).groupings) {
                Groups inner = compute(g, rows);
                results.add(inner.result);
                groups.addAll(inner.rows);
            }
            return new Groups(new UnionGrouping.UnionGroupingResult(results), groups);
        }
        if (grouping instanceof CrossGrouping) return cross((CrossGrouping) grouping, rows);
        if (grouping instanceof BinnedGrouping) return binned((BinnedGrouping) grouping, rows);
        // One group holding every input row that falls in at least one inner group.
        if (grouping instanceof MergeGrouping) {
            Groups inner = compute(((MergeGrouping) grouping).grouping, rows);
            Set<Integer> in = new HashSet<>();
            inner.rows.forEach(g -> IntStream.of(g).forEach(in::add));
            // Filters the input array rather than the set, so the merged rows keep their input
            // order and appear once each, even when inner groups overlap.
            int[] merged = IntStream.of(rows).filter(in::contains).toArray();
            return new Groups(new MergeGrouping.MergeGroupingResult(inner.result), List.of(merged));
        }
        // At most maxRows rows, picked at random. The Random is seeded with g.seed, so the same
        // rows and seed give the same pick.
        if (grouping instanceof SubsampledGrouping) {
            SubsampledGrouping g = (SubsampledGrouping) grouping;
            int[] kept = rows;
            // At or below the limit, the input array itself is the group.
            if (rows.length > g.maxRows) {
                List<Integer> shuffled = IntStream.of(rows).boxed().collect(Collectors.toList());
                java.util.Collections.shuffle(shuffled, new Random(g.seed));
                // For example, 5 rows with maxRows 3: shuffle, keep the first 3, then sort them
                // ascending.
                kept = shuffled.subList(0, g.maxRows).stream().mapToInt(Integer::intValue).sorted().toArray();
            }
            return new Groups(new SubsampledGrouping.SubsampledGroupingResult(), List.of(kept));
        }
        if (grouping instanceof TopNTimeGrouping) {
            // The n latest rows (by the time column), in time order
            TopNTimeGrouping g = (TopNTimeGrouping) grouping;
            // Rows with a null time value are dropped before sorting.
            int[] dated = IntStream.of(rows).filter(r -> sample.value(g.column, r) != null).toArray();
            int[] sorted = TimeValues.sortByTime(sample, g.column, dated);
            // Keeps the last n rows of the sorted array. With 5 dated rows and n = 3, this copies
            // indices 2 to 4. When n exceeds the count, Math.max(0, …) keeps them all.
            int[] kept = Arrays.copyOfRange(sorted, Math.max(0, sorted.length - g.n), sorted.length);
            return new Groups(new TopNTimeGrouping.TopNTimeGroupingResult(), List.of(kept));
        }
        // Reached only when no branch above matched.
        throw new IllegalArgumentException("Unsupported grouping: " + grouping.getClass().getSimpleName());
    }

    // Distinct values by decreasing count (ties: first seen first), keyed by value
    private static <K> List<K> byFrequency(Map<K, List<Integer>> rowsByKey) {
        // Stream.sorted is stable on this ordered stream, and callers pass a LinkedHashMap, so
        // keys of equal count keep their insertion order.
        return rowsByKey.entrySet().stream()
                .sorted(Comparator.comparingInt((Map.Entry<K, List<Integer>> e) -> -e.getValue().size()))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /**
     * One group per distinct non-null value of g.column. Only the maxValues most frequent values
     * are kept. An optional last group holds the rest.
     */
    private Groups anum(AnumGrouping g, int[] rows) {
        Map<String, List<Integer>> rowsByValue = new LinkedHashMap<>();
        for (int r : rows) {
            String v = sample.value(g.column, r);
            // Rows whose value is null join no value group.
            if (v != null) rowsByValue.computeIfAbsent(v, k -> new ArrayList<>()).add(r);
        }
        List<String> values = byFrequency(rowsByValue);
        // For example, counts a=3, b=1, c=3 give the order a, c, b. With maxValues 2, the values
        // are a and c. The copy detaches the list from subList.
        values = new ArrayList<>(values.subList(0, Math.min(g.maxValues, values.size())));
        List<int[]> groups = new ArrayList<>();
        Set<Integer> grouped = new HashSet<>();
        for (String v : values) {
            groups.add(rowsByValue.get(v).stream().mapToInt(Integer::intValue).toArray());
            grouped.addAll(rowsByValue.get(v));
        }
        // With groupOthers set, the last group holds every input row not in a kept group. That
        // includes dropped values and null values. In the example, it holds the b row and the null
        // rows.
        if (g.groupOthers) {
            groups.add(IntStream.of(rows).filter(r -> !grouped.contains(r)).toArray());
        }
        return new Groups(new AnumGrouping.AnumGroupingResult(g.column, values, g.groupOthers), groups);
    }

    /**
     * Like anum, but keyed on the list of values across g.columns. All keys are kept, ordered by
     * count.
     */
    private Groups multiAnum(MultiAnumGrouping g, int[] rows) {
        Map<List<String>, List<Integer>> rowsByValues = new LinkedHashMap<>();
        for (int r : rows) {
            List<String> key = new ArrayList<>();
            for (String c : g.columns) key.add(sample.value(c, r));
            // A row with a null in any of the columns is left out of every group.
            if (!key.contains(null)) rowsByValues.computeIfAbsent(key, k -> new ArrayList<>()).add(r);
        }
        List<List<String>> keys = byFrequency(rowsByValues);
        List<int[]> groups = keys.stream()
                .map(k -> rowsByValues.get(k).stream().mapToInt(Integer::intValue).toArray())
                .collect(Collectors.toList());
        return new Groups(new MultiAnumGrouping.MultiAnumGroupingResult(g.columns, keys), groups);
    }

    /**
     * Intersects the groups of each inner grouping. It starts from one cell that holds all rows.
     * Each inner grouping replaces every cell with its intersection with each group. For example,
     * 2 groups then 3 groups give 6 cells, where the cell for i and j is at index i*3 + j.
     */
    private Groups cross(CrossGrouping g, int[] rows) {
        List<GroupingResult> results = new ArrayList<>();
        List<int[]> cells = new ArrayList<>();
        cells.add(rows);
        for (Grouping inner : g.groupings) {
            // Each inner grouping is computed over all input rows. The intersection with the
            // current cells is done below.
            Groups groups = compute(inner, rows);
            results.add(groups.result);
            List<int[]> next = new ArrayList<>();
            for (int[] cell : cells) {
                for (int[] group : groups.rows) {
                    Set<Integer> in = IntStream.of(group).boxed().collect(Collectors.toSet());
                    // Empty intersections are kept as empty arrays. The cell count therefore
                    // always equals the product of the group counts, matching the result's order.
                    next.add(IntStream.of(cell).filter(in::contains).toArray());
                }
            }
            cells = next;
        }
        return new Groups(new CrossGrouping.CrossGroupingResult(results), cells);
    }

    /**
     * Bins g.column into ranges. The edges come from customEdges when set. Otherwise there are
     * nBins equal-width bins between the min and max of the non-NaN values.
     */
    private Groups binned(BinnedGrouping g, int[] rows) {
        if (g.customEdges != null) {
            return binned(new BinnedGrouping.BinnedGroupingResult(g.column, g.customEdges), rows);
        }
        double[] x = IntStream.of(rows).mapToDouble(r -> sample.number(g.column, r)).toArray();
        double min = Arrays.stream(x).filter(v -> !Double.isNaN(v)).min().orElse(Double.NaN);
        double max = Arrays.stream(x).filter(v -> !Double.isNaN(v)).max().orElse(Double.NaN);
        // Both values are NaN only when no row has a number, in which case no range can be built.
        if (Double.isNaN(min)) {
            throw new IllegalArgumentException("No numerical value in column " + g.column);
        }
        double[] edges = new double[g.nBins + 1];
        for (int i = 0; i <= g.nBins; i++) {
            // For example, min 0, max 10, nBins 4 give 0, 2.5, 5, 7.5, 10. The last edge is set to
            // max exactly, rather than computed, so rounding cannot leave it below the largest
            // value.
            edges[i] = i == g.nBins ? max : min + (max - min) * i / g.nBins;
        }
        return binned(new BinnedGrouping.BinnedGroupingResult(g.column, edges), rows);
    }

    /**
     * One group per filter of the result, in listFilters order. Each group holds the rows that
     * sample.filter keeps for that filter.
     */
    private Groups binned(BinnedGrouping.BinnedGroupingResult result, int[] rows) {
        List<int[]> groups = new ArrayList<>();
        result.listFilters().forEach(f -> groups.add(sample.filter(f, rows)));
        return new Groups(result, groups);
    }
}
