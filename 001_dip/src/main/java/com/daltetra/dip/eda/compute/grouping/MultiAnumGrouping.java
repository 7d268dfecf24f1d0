/*
 * Grouping over several columns, whose result holds the value combination of each group. The
 * result turns each combination into an AndFilter of single-value AnumFilters, one per column.
 * listFilters therefore yields one filter per group, and size counts the combinations.
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.AndFilter;
import com.daltetra.dip.eda.compute.filtering.AnumFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;

import java.util.List;
import java.util.stream.Collectors;

public class MultiAnumGrouping extends Grouping {
    public static final String TYPE = "multi_anum";
    public List<String> columns;

    public MultiAnumGrouping(List<String> columns) {
        this.columns = columns;
    }

    private MultiAnumGrouping() {}

    public static class MultiAnumGroupingResult extends GroupingResult {
        public List<String> columns;
        /**
         * One inner list per group, with its entries aligned by position with columns.
         */
        public List<List<String>> groupValues;

        @SuppressWarnings("unused")
        private MultiAnumGroupingResult() {}

        public MultiAnumGroupingResult(List<String> columns, List<List<String>> groupValues) {
            this.columns = columns;
            this.groupValues = groupValues;
        }

        @Override
        public List<Filter> listFilters() {
            return groupValues.stream().map(this::getGroupFilter).collect(Collectors.toList());
        }

        /**
         * Pairs the i-th value with the i-th column. For example, columns [a, b] with values [x,
         * y] give AnumFilter.single(a, x) and AnumFilter.single(b, y). A value list longer than
         * columns fails at columns.get.
         */
        private Filter getGroupFilter(List<String> columnValues) {
            Filter columnFilters[] = new Filter[columnValues.size()];
            for (int i = 0; i < columnValues.size(); i++) {
                String column = columns.get(i);
                String value = columnValues.get(i);
                columnFilters[i] = AnumFilter.single(column, value);
            }
            return new AndFilter(null, columnFilters);
        }

        @Override
        public int size() {
            return groupValues.size();
        }
    }
}
