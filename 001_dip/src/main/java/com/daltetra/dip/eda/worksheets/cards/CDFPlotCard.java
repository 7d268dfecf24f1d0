/*
 * Univariate card that plots empirical CDFs of one column, optionally split by a highlight filter
 * and a color-by spec. The compiled plan crosses a highlight grouping with a color grouping and
 * runs EmpiricalCDF per group. buildFromAvailableResult then walks that cross product and keeps
 * only fully available CDFs. For each one it records the color group and whether it comes from the
 * highlighted subset. The setters store the filter and color spec that getComputationPlan reads
 * when it runs.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.univariate.EmpiricalCDF;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.grouping.CrossGrouping;
import com.daltetra.dip.eda.compute.grouping.Grouping;
import com.daltetra.dip.eda.compute.grouping.GroupingResult;
import com.daltetra.dip.eda.compute.grouping.SubsetGrouping;
import com.daltetra.dip.eda.compute.grouping.UnionGrouping;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithColorBy;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithHighlight;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.models.SplitBySpec;
import com.daltetra.dip.utils.ImmutableValueObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class CDFPlotCard extends UnivariateCard implements
        CardWithHighlight,
        CardWithColorBy {

    public static final String TYPE = "cdf_plot";

    @Override
    public void setHighlightFilter(Filter filter) {
        this.highlightFilter = filter;
    }

    @Override
    public void setColorBy(SplitBySpec colorBy) {
        this.colorBy = colorBy;
    }


    @Nullable
    public Filter highlightFilter;

    @Nullable
    public SplitBySpec colorBy;

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<GroupedComputation, GroupedComputation.GroupedComputationResult>() {

            @Override
            public GroupedComputation getComputationPlan() {

                Grouping highlightGrouping;
                if (highlightFilter ==  null) {
                    highlightGrouping = SubsetGrouping.all();
                } else {
                    // With a highlight there are two groups: index 0 is the highlighted subset and
                    // index 1 is all rows. The highlight flag set further down depends on this
                    // order.
                    highlightGrouping = new UnionGrouping(
                            new SubsetGrouping(highlightFilter),
                            SubsetGrouping.all());
                }

                // Without colorBy there is one all-rows group, so each highlight group meets a
                // single color group.
                Grouping colorByGrouping;
                if (colorBy == null) {
                    colorByGrouping = SubsetGrouping.all();
                } else {
                    colorByGrouping = colorBy.asGrouping();
                }

                return new GroupedComputation(new EmpiricalCDF(column.name),
                        new CrossGrouping(
                                highlightGrouping,
                                colorByGrouping
                        )
                );
            }

            @Override
            protected CardResult buildFromAvailableResult(GroupedComputation.GroupedComputationResult result, ComputationResultDataStreamer dataStreamer) {
                // Cross result groups are read in the order given to CrossGrouping: highlight
                // first, then color.
                GroupingResult highlightGroups = result.groups.asCross().groups.get(0);
                GroupingResult colorByGroups = result.groups.asCross().groups.get(1);


                CDFPlotCardResult cardResult = new CDFPlotCardResult();
                // One filter per color group; each CDFItem's groupIndex points into this list.
                cardResult.groups.addAll(colorByGroups.listFilters());

                for (int highlightIndex =0; highlightIndex < highlightGroups.size(); ++highlightIndex) {
                    for (int groupIndex = 0; groupIndex < colorByGroups.size(); ++groupIndex) {
                        // Results are read as a flat list with the highlight index outer. With 2
                        // highlight groups and 3 color groups, highlight 1 and color 2 is result
                        // 1*3 + 2 = 5.
                        ComputationResult cdfResult = result.results.get(highlightIndex * colorByGroups.size() + groupIndex);

                        // Groups whose CDF is not fully available are skipped, so cdfs can hold
                        // fewer items than there are groups.
                        if (cdfResult.isFullyAvailable()) {
                            EmpiricalCDF.EmpiricalCDFResult castedCdfResult = cdfResult.as(EmpiricalCDF.EmpiricalCDFResult.class);
                            CDFItem item = new CDFItem();
                            item.groupIndex = groupIndex;
                            item.probs = castedCdfResult.probs;
                            item.xvals = castedCdfResult.xvals;
                            // Only the first highlight group is marked, and only when there is
                            // more than one highlight group. With the single all-rows group,
                            // nothing is highlighted.
                            item.isHighlighted = highlightGroups.size() > 1 && highlightIndex == 0;
                            cardResult.cdfs.add(item);
                        }
                    }
                }

                return cardResult;
            }


        };
    }

    /**
     * <h1>Output structure</h1>
     * <ul>
     *     <li>A list of group filters: if colorBy is set then one per color group, else a single group</li>
     *     <li>A list of ECDFs, one per available (highlight, group) pair</li>
     * </ul>
     */

    public static class CDFPlotCardResult extends CardResult {
        List<Filter> groups = new ArrayList<Filter>();
        List<CDFItem> cdfs = new ArrayList<CDFItem>();
    }

    public static class CDFItem extends ImmutableValueObject {
        /**
         * True for a CDF of the highlighted subset; the all-rows CDF of the same color group is a
         * separate item.
         */
        boolean isHighlighted;
        int groupIndex;

        public double xvals[];
        public double probs[];
    }
}
