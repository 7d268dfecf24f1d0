/*
 * Describes a single group of the rows that match one Filter. GroupingComputer fills that group
 * through sample.filter, and the nested result gives the same Filter back as its only filter.
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.AndFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;

import java.util.Collections;
import java.util.List;

/** A single group: the rows matching the filter. */
public class SubsetGrouping extends Grouping {
    public Filter filter;

    public SubsetGrouping(Filter filter) {
        this.filter = filter;
    }

    private SubsetGrouping() {
    }

    /** A single group holding every row (an AND of no condition). */
    public static SubsetGrouping all() {
        return new SubsetGrouping(new AndFilter(null));
    }

    /**
     * The result of a SubsetGrouping: always one group, described by the grouping's own filter.
     */
    public static class SubsetGroupingResult extends GroupingResult {
        public Filter filter;

        public SubsetGroupingResult(Filter filter) {
            this.filter = filter;
        }

        private SubsetGroupingResult() {
        }

        @Override
        public List<Filter> listFilters() {
            return Collections.singletonList(filter);
        }

        @Override
        public int size() {
            return 1;
        }
    }
}
