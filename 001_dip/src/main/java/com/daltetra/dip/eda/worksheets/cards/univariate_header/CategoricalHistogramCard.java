/*
 * A card showing, for one column, the counts of its most frequent values. It can add a pooled
 * count for the remaining values and counts restricted to highlighted rows. Compiling it yields an
 * anonymous compiled card: its plan comes from HistogramData.getComputationPlan using the card's
 * current settings, and its result is built by HistogramData.buildHistogramData and wrapped in a
 * CategoricalHistogramCardResult. HistogramData's two static methods form a matched plan/read pair
 * around AnumGrouping and can be used on their own.
 */
package com.daltetra.dip.eda.worksheets.cards.univariate_header;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.UnivariateCard;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithHighlight;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.GroupingHelpers;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.List;

import javax.annotation.Nullable;

/** The most frequent values of a column and their counts. */
public class CategoricalHistogramCard extends UnivariateCard implements CardWithHighlight {
    public static final String TYPE = "categorical_histogram";

    /**
     * maxValues and groupOthers are handed to AnumGrouping as they stand. They are read each time
     * the compiled card builds its plan, not when it is compiled.
     */
    public int maxValues = 20;
    public boolean groupOthers = true;
    @Nullable
    public Filter highlightFilter;

    @Override
    public void setHighlightFilter(Filter filter) {
        // The filter only takes effect on plans built after this call, because the compiled card
        // reads the field when getComputationPlan runs.
        this.highlightFilter = filter;
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        // The anonymous class refers back to this card, so any later change to column, maxValues,
        // groupOthers or highlightFilter shows up in the next plan it builds.
        return new AbstractCompiledCard<Computation, GroupedComputation.GroupedComputationResult>() {
            @Override
            public Computation getComputationPlan() {
                return HistogramData.getComputationPlan(column.name, maxValues, groupOthers, highlightFilter);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(GroupedComputation.GroupedComputationResult result) {
                return new CategoricalHistogramCardResult(HistogramData.buildHistogramData(result));
            }
        };
    }

    /** Counts per value, most frequent first, then the count of the other values when grouped. */
    @UIModel
    public static class HistogramData extends ImmutableValueObject {
        public List<String> values;
        public boolean hasOthers;
        /** One count per value, then one for the others when hasOthers. */
        public long[] counts;
        /** The same counts over the highlighted rows, when a highlight filter is set. */
        @Nullable
        public long[] highlightedCounts;

        public static Computation getComputationPlan(String column, int maxValues, boolean groupOthers,
                                                     @Nullable Filter highlightFilter) {
            // The same column is both grouped and counted. highlightFilter is passed through
            // unchanged, so a null filter simply reaches GroupingHelpers as null.
            return GroupingHelpers.countPerGroup(column, new AnumGrouping(column, maxValues, groupOthers), highlightFilter);
        }

        /** result must be fully available. */
        public static HistogramData buildHistogramData(ComputationResult result) {
            // asGrouped and asAnum expect the shape produced by getComputationPlan above. The two
            // methods must be used as a pair.
            GroupedComputation.GroupedComputationResult grouped = result.asGrouped();
            AnumGrouping.AnumGroupingResult groups = grouped.groups.asAnum();
            HistogramData data = new HistogramData();
            data.values = groups.values;
            data.hasOthers = groups.hasOthers;
            // values and counts line up by position. When hasOthers is set, counts carries one
            // extra trailing entry for the pooled values.
            long[][] counts = GroupingHelpers.readCounts(grouped);
            data.counts = counts[0];
            data.highlightedCounts = counts[1];
            return data;
        }
    }

    public static class CategoricalHistogramCardResult extends CardResult {
        public HistogramData histogram;

        public CategoricalHistogramCardResult(HistogramData histogram) {
            this.histogram = histogram;
        }

        private CategoricalHistogramCardResult() {
            // FOR POLYJSON
        }
    }
}
