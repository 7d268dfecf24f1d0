/*
 * Describes and reads back a histogram of one numeric column. getPlan places the bins either from
 * explicit boundaries or from a bin count. It then asks GroupingHelpers for a count per bin,
 * optionally also under a highlight filter. buildResult turns the grouped result of that plan into
 * bin edges and the two count arrays.
 */
package com.daltetra.dip.eda.worksheets.cards.fragments;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.grouping.BinnedGrouping;
import com.daltetra.dip.eda.worksheets.cards.common.GroupingHelpers;
import com.daltetra.dip.eda.worksheets.models.BinningMode;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.j2ts.annotations.UIModel;

import javax.annotation.Nullable;

/** The bins of a numerical column and how many values fall in each. */
@UIModel
public class NumericalHistogramFragment extends ImmutableValueObject {
    /** One more edge than bins. */
    public double[] edges;
    public long[] counts;
    /** The counts of the highlighted rows, when a highlight filter is set. */
    @Nullable
    public long[] highlightedCounts;

    public static Computation getPlan(Variable column, BinningMode binningMode, int nbBins,
                                      double[] customBinningBoundaries, @Nullable Filter highlightFilter) {
        // Only CUSTOM reads customBinningBoundaries, and only the other mode reads nbBins. The
        // unused argument is ignored, so callers may pass anything for it.
        BinnedGrouping bins = binningMode == BinningMode.CUSTOM
                ? new BinnedGrouping(column.name, customBinningBoundaries)
                : new BinnedGrouping(column.name, nbBins);
        return GroupingHelpers.countPerGroup(column.name, bins, highlightFilter);
    }

    /** result must be fully available. */
    public static NumericalHistogramFragment buildResult(ComputationResult result) {
        GroupedComputation.GroupedComputationResult grouped = result.asGrouped();
        NumericalHistogramFragment fragment = new NumericalHistogramFragment();
        fragment.edges = grouped.groups.asBinned().edges;
        // Index 0 of readCounts is stored as the counts over all rows and index 1 as the
        // highlighted counts. Index 1 is stored as is, and the field allows null, which fits a
        // plan built without a highlight filter.
        long[][] counts = GroupingHelpers.readCounts(grouped);
        fragment.counts = counts[0];
        fragment.highlightedCounts = counts[1];
        return fragment;
    }
}
