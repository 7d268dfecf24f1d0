/*
 * Describes grouping by the values of one column; its result turns the chosen values into one
 * filter per group, in the order of values, with an optional catch-all last.
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.AnumFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.filtering.NotFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * One group per value of a column, for its maxValues most frequent values (most frequent first).
 * With groupOthers, the remaining rows (other values and missing ones) form one last group.
 */
public class AnumGrouping extends Grouping {
    public String column;
    public int maxValues;
    public boolean groupOthers;

    public AnumGrouping(String column, int maxValues, boolean groupOthers) {
        this.column = column;
        this.maxValues = maxValues;
        this.groupOthers = groupOthers;
    }

    private AnumGrouping() {
    }

    public static class AnumGroupingResult extends GroupingResult {
        public String column;
        public List<String> values;
        public boolean hasOthers;

        public AnumGroupingResult(String column, List<String> values, boolean hasOthers) {
            this.column = column;
            this.values = values;
            this.hasOthers = hasOthers;
        }

        private AnumGroupingResult() {
        }

        @Override
        public List<Filter> listFilters() {
            List<Filter> filters = new ArrayList<>();
            for (String value : values) {
                filters.add(AnumFilter.single(column, value));
            }
            // The catch-all negates one filter over all listed values, so it takes the rows none
            // of the earlier filters take; values {a, b} give a, b, then not(a or b).
            if (hasOthers) {
                filters.add(new NotFilter(new AnumFilter(null, column, values)));
            }
            return filters;
        }

        /**
         * Must equal the length of listFilters: one per value plus one for the catch-all.
         */
        @Override
        public int size() {
            return values.size() + (hasOthers ? 1 : 0);
        }
    }
}
