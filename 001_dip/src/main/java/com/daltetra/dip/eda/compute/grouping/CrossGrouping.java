package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.AndFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every combination of one group of each grouping, first grouping major: with groupings A (nA
 * groups) and B (nB groups), combination (a, b) is group a * nB + b.
 */
public class CrossGrouping extends Grouping {
    public List<Grouping> groupings;

    public CrossGrouping(Grouping... groupings) {
        this.groupings = Arrays.asList(groupings);
    }

    private CrossGrouping() {
    }

    public static class CrossGroupingResult extends GroupingResult {
        /** One result per grouping, in the order of the groupings. */
        public List<GroupingResult> groups;

        public CrossGroupingResult(List<GroupingResult> groups) {
            this.groups = groups;
        }

        private CrossGroupingResult() {
        }

        @Override
        public List<Filter> listFilters() {
            List<List<Filter>> combinations = new ArrayList<>();
            combinations.add(new ArrayList<>());
            for (GroupingResult g : groups) {
                List<List<Filter>> next = new ArrayList<>();
                for (List<Filter> prefix : combinations) {
                    for (Filter f : g.listFilters()) {
                        List<Filter> c = new ArrayList<>(prefix);
                        c.add(f);
                        next.add(c);
                    }
                }
                combinations = next;
            }
            List<Filter> filters = new ArrayList<>();
            for (List<Filter> c : combinations) {
                filters.add(new AndFilter(null, c.toArray(new Filter[0])));
            }
            return filters;
        }

        @Override
        public int size() {
            int size = 1;
            for (GroupingResult g : groups) {
                size *= g.size();
            }
            return size;
        }
    }
}
