package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.Filter;

import java.util.List;

/**
 * This Grouping randomly subsamples the rows into a single group.
 */
public class SubsampledGrouping extends Grouping {
    public static final String TYPE = "subsampled";

    /**
     * Only the row cap is set here; the seed keeps its default.
     */
    public SubsampledGrouping(int maxRows) {
        this.maxRows = maxRows;
    }

    // Seed for the random number generator.
    int seed = 42;

    // Maximum number of rows to use in the sample.
    int maxRows;

    private SubsampledGrouping() {
        // FOR POLYJSON
    }

    /**
     * The sample is always exactly one group, so size is 1. Random rows cannot be reproduced by a
     * filter.
     */
    public static class SubsampledGroupingResult extends GroupingResult {
        @Override
        public List<Filter> listFilters() {
            throw new IllegalStateException("A random subset cannot be described by a filter");
        }

        @Override
        public int size() {
           return 1;
        }
    }
}
