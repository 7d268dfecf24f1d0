/*
 * Counts rows for each pair of a value of the categorical xColumn and a bin of the numerical
 * yColumn, by crossing an AnumGrouping with a BinnedGrouping. The result gives the kept x values,
 * the bin edges of y and a flat array of counts. The header card creates it with the categorical
 * column as xColumn and the continuous one as yColumn.
 */
package com.daltetra.dip.eda.worksheets.cards.bivariate_header;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.compute.grouping.BinnedGrouping;
import com.daltetra.dip.eda.compute.grouping.CrossGrouping;
import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.GroupingHelpers;

import java.util.List;

/** 2-D histogram: rows per value of the categorical xColumn and bin of the numerical yColumn. */
public class BivariateHistogramCard extends BivariateCard {
    public static final String TYPE = "bivariate_histogram";
    public int xMaxValues = 10;
    /**
     * Number of bins asked of BinnedGrouping; 10 by default.
     */
    public int yNbBins = 10;

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<Computation, GroupedComputation.GroupedComputationResult>() {
            @Override
            public Computation getComputationPlan() {
                // Counts on yColumn, with no highlight filter, so each cell holds a plain Count
                // result.
                return GroupingHelpers.countPerGroup(yColumn.name, new CrossGrouping(
                        new AnumGrouping(xColumn.name, xMaxValues, false),
                        new BinnedGrouping(yColumn.name, yNbBins)), null);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(GroupedComputation.GroupedComputationResult result) {
                BivariateHistogramCardResult r = new BivariateHistogramCardResult();
                CrossGrouping.CrossGroupingResult groups = (CrossGrouping.CrossGroupingResult) result.groups;
                r.xValues = groups.groups.get(0).asAnum().values;
                // The cast relies on the second grouping in the plan being a BinnedGrouping.
                r.yEdges = ((BinnedGrouping.BinnedGroupingResult) groups.groups.get(1)).edges;
                // Only the plain counts are kept. For example, with 3 x values and yEdges of
                // length 11 (10 bins) there are 30 counts, and (xValues[2], bin 4) sits at 2 * 10
                // + 4 = 24.
                r.counts = GroupingHelpers.readCounts(result)[0];
                return r;
            }
        };
    }

    public static class BivariateHistogramCardResult extends CardResult {
        public List<String> xValues;
        public double[] yEdges;
        /** The count of (xValues[i], bin j) at i * (yEdges.length - 1) + j. */
        public long[] counts;
    }
}
