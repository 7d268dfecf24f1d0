package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.univariate.Count;
import com.daltetra.dip.eda.compute.filtering.AndFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.filtering.IntervalFilter;
import com.daltetra.dip.eda.compute.grouping.Grouping;
import com.daltetra.dip.eda.compute.grouping.SubsetGrouping;
import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class GroupingHelpers {
    private GroupingHelpers() {
    }

    /** A single group: the rows where every one of the columns holds a number. */
    public static Grouping groupOverNotMissingNumericalColumns(Variable... columns) {
        Filter[] isNumber = Arrays.stream(columns)
                .map(c -> new IntervalFilter(null, c.name, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true))
                .toArray(Filter[]::new);
        return new SubsetGrouping(new AndFilter(null, isNumber));
    }

    /**
     * Counts the values of the column in each group and, with a highlight filter, the values of
     * the highlighted rows of each group; read with {@link #readCounts}.
     */
    public static Computation countPerGroup(String column, Grouping grouping, @Nullable Filter highlightFilter) {
        Computation count = new Count(column);
        if (highlightFilter != null) {
            count = new MultiComputation(count, new GroupedComputation(new Count(column), new SubsetGrouping(highlightFilter)));
        }
        return new GroupedComputation(count, grouping);
    }

    /** The counts of each group, then the highlighted counts of each group (null without highlight). */
    public static long[][] readCounts(GroupedComputation.GroupedComputationResult result) {
        List<ComputationResult> results = result.results;
        long[] counts = new long[results.size()];
        long[] highlighted = null;
        for (int i = 0; i < counts.length; i++) {
            ComputationResult r = results.get(i);
            if (r instanceof MultiComputation.MultiComputationResult) {
                if (highlighted == null) highlighted = new long[counts.length];
                counts[i] = r.asMulti().get(0).as(Count.CountResult.class).count;
                highlighted[i] = r.asMulti().get(1).asGrouped().results.get(0).as(Count.CountResult.class).count;
            } else {
                counts[i] = r.as(Count.CountResult.class).count;
            }
        }
        return new long[][]{counts, highlighted};
    }
}
