/*
 * Counts rows for each pair of values of two categorical columns by crossing two AnumGroupings,
 * one per column, and counting inside each cell. The result gives the values kept on each axis and
 * a flat array of counts. newResult is the hook MosaicPlotCard overrides so that the same
 * computation and reading produce its own result type.
 */
package com.daltetra.dip.eda.worksheets.cards.bivariate_header;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.compute.grouping.CrossGrouping;
import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.GroupingHelpers;

import java.util.List;

/** How many rows hold each pair of values of two categorical columns (their most frequent values). */
public class BivariateFrequencyTableCard extends BivariateCard {
    public static final String TYPE = "bivariate_frequency_table";
    /**
     * Caps on the values kept per axis, passed to each AnumGrouping; 10 by default.
     */
    public int xMaxValues = 10;
    public int yMaxValues = 10;

    protected BivariateFrequencyTableCardResult newResult() {
        return new BivariateFrequencyTableCardResult();
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<Computation, GroupedComputation.GroupedComputationResult>() {
            @Override
            public Computation getComputationPlan() {
                // The count is taken on xColumn, and the highlight filter is null, so each cell
                // holds a plain Count result.
                return GroupingHelpers.countPerGroup(xColumn.name, new CrossGrouping(
                        new AnumGrouping(xColumn.name, xMaxValues, false),
                        new AnumGrouping(yColumn.name, yMaxValues, false)), null);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(GroupedComputation.GroupedComputationResult result) {
                BivariateFrequencyTableCardResult r = newResult();
                // The cast holds because the plan's grouping is a CrossGrouping; its sub-results
                // are read as x at index 0 and y at index 1.
                CrossGrouping.CrossGroupingResult groups = (CrossGrouping.CrossGroupingResult) result.groups;
                r.xValues = groups.groups.get(0).asAnum().values;
                r.yValues = groups.groups.get(1).asAnum().values;
                // With no highlight, readCounts returns the counts at index 0 and null at index 1,
                // so only [0] is kept. For example, 3 x values and 2 y values give 6 counts, and
                // (xValues[2], yValues[1]) sits at 2 * 2 + 1 = 5.
                r.counts = GroupingHelpers.readCounts(result)[0];
                return r;
            }
        };
    }

    public static class BivariateFrequencyTableCardResult extends CardResult {
        public List<String> xValues;
        public List<String> yValues;
        /** The count of (xValues[i], yValues[j]) at i * yValues.size() + j. */
        public long[] counts;
    }
}
