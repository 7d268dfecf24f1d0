package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.AndFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.filtering.NotFilter;

import java.util.Collections;
import java.util.List;

/** A single group: the rows that fall in any group of the grouping. */
public class MergeGrouping extends Grouping {
    public Grouping grouping;

    public MergeGrouping(Grouping grouping) {
        this.grouping = grouping;
    }

    private MergeGrouping() {
    }

    public static class MergeGroupingResult extends GroupingResult {
        public GroupingResult merged;

        public MergeGroupingResult(GroupingResult merged) {
            this.merged = merged;
        }

        private MergeGroupingResult() {
        }

        /** One filter: "in some group", written as NOT(AND(NOT g1, NOT g2, ...)). */
        @Override
        public List<Filter> listFilters() {
            Filter[] outside = merged.listFilters().stream().map(NotFilter::new).toArray(Filter[]::new);
            return Collections.singletonList(new NotFilter(new AndFilter(null, outside)));
        }

        @Override
        public int size() {
            return 1;
        }
    }
}
