package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.filtering.IntervalFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a numerical column into nBins bins of equal width between its minimum and maximum; rows
 * without a number fall in no bin. The last bin includes the maximum. With customEdges, the bins
 * lie between those edges instead.
 */
public class BinnedGrouping extends Grouping {
    public String column;
    public int nBins;
    /** Increasing bin edges, or null for nBins equal bins. */
    public double[] customEdges;

    public BinnedGrouping(String column, int nBins) {
        this.column = column;
        this.nBins = nBins;
    }

    public BinnedGrouping(String column, double[] customEdges) {
        this.column = column;
        this.nBins = customEdges.length - 1;
        this.customEdges = customEdges;
    }

    private BinnedGrouping() {
    }

    public static class BinnedGroupingResult extends GroupingResult {
        public String column;
        /** nBins + 1 increasing bin edges. */
        public double[] edges;

        public BinnedGroupingResult(String column, double[] edges) {
            this.column = column;
            this.edges = edges;
        }

        private BinnedGroupingResult() {
        }

        @Override
        public List<Filter> listFilters() {
            List<Filter> filters = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                filters.add(new IntervalFilter(null, column, edges[i], edges[i + 1], i == size() - 1));
            }
            return filters;
        }

        @Override
        public int size() {
            return edges.length - 1;
        }
    }
}
