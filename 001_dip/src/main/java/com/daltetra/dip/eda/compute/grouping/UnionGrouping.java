/*
 * Describes a list of groupings whose groups are laid end to end. GroupingComputer computes each
 * inner grouping over the same rows. The nested result keeps the inner results in order, chaining
 * their filters and adding up their sizes.
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The groups of each grouping, one after the other (a row may fall in several groups). */
public class UnionGrouping extends Grouping {
    public List<Grouping> groupings;

    public UnionGrouping(Grouping... groupings) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.groupings = Arrays.asList(groupings);
    }

    private UnionGrouping() {
    }

    public static class UnionGroupingResult extends GroupingResult {
        public List<GroupingResult> groups;

        public UnionGroupingResult(List<GroupingResult> groups) {
            this.groups = groups;
        }

        private UnionGroupingResult() {
        }

        @Override
        public List<Filter> listFilters() {
            List<Filter> filters = new ArrayList<>();
            groups.forEach(g -> filters.addAll(g.listFilters()));
            return filters;
        }

        @Override
        public int size() {
            // Adds the group counts of the inner results, in the same order as listFilters.
            return groups.stream().mapToInt(GroupingResult::size).sum();
        }
    }
}
