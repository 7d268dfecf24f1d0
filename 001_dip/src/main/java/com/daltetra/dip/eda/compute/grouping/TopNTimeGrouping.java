/*
 * Grouping set by a column and a count n, serialized under TYPE. Its result is a single group
 * (size 1) and throws IllegalStateException from listFilters, so callers that need filters cannot
 * use it.
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.Filter;

import java.util.List;

public class TopNTimeGrouping extends Grouping {
    public static final String TYPE = "topn_time";

    public TopNTimeGrouping(String column, int n) {
        this.column = column;
        this.n = n;
    }

    String column;
    int n;

    private TopNTimeGrouping() {
        // FOR POLYJSON
    }

    public static class TopNTimeGroupingResult extends GroupingResult {
        @Override
        public List<Filter> listFilters() {
            throw new IllegalStateException("A top n (time) subset cannot be described by a filter");
        }

        @Override
        public int size() {
           return 1;
        }
    }
}
