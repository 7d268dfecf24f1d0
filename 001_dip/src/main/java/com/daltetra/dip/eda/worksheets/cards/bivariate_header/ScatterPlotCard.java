/*
 * Builds a scatter plot card. The plan nests three GroupedComputations: the not-missing subset of
 * the x and y columns, then subsampling, then highlight crossed with colour groups. A
 * MultiComputation runs in each innermost group, always fetching x/y values and, when showTrend is
 * set, also fitting a degree-1 polynomial. buildFromAvailableResult walks the same nesting level
 * by level and returns an unavailable result as soon as any level is unavailable. Otherwise it
 * emits one series per highlight/colour pair. Plan and result building both read showTrend,
 * highlightFilter and colorBy, so these must not change between the two calls.
 */
package com.daltetra.dip.eda.worksheets.cards.bivariate_header;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.bivariate.FitCurve;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchValues;
import com.daltetra.dip.eda.compute.curves.PolynomialCurve;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.filtering.NotFilter;
import com.daltetra.dip.eda.compute.grouping.CrossGrouping;
import com.daltetra.dip.eda.compute.grouping.Grouping;
import com.daltetra.dip.eda.compute.grouping.GroupingResult;
import com.daltetra.dip.eda.compute.grouping.SubsampledGrouping;
import com.daltetra.dip.eda.compute.grouping.SubsetGrouping;
import com.daltetra.dip.eda.compute.grouping.UnionGrouping;
import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithColorBy;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithHighlight;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.GroupingHelpers;
import com.daltetra.dip.eda.worksheets.models.SplitBySpec;
import com.daltetra.dip.utils.ImmutableValueObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class ScatterPlotCard extends BivariateCard implements CardWithHighlight, CardWithColorBy {
    public static final String TYPE = "scatter_plot";
    public int symbolSize = 4;
    /**
     * Passed to SubsampledGrouping as the cap on points kept after the not-missing subset.
     */
    public int maxNumberOfPoints = 100000;
    /**
     * Read twice: in the plan it adds FitCurve at index 1, and in the result it makes the code
     * read that index.
     */
    public boolean showTrend;
    /**
     * When null, the highlight grouping has a single group, so no series is flagged as
     * highlighted.
     */
    @Nullable
    Filter highlightFilter;
    /**
     * When null, every point falls into one colour group, so r.groups gets a single filter.
     */
    @Nullable
    SplitBySpec colorBy;

    @Override
    public void setHighlightFilter(Filter filter) {
        this.highlightFilter = filter;
    }

    @Override
    public void setColorBy(SplitBySpec spec) {
        this.colorBy = spec;
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<GroupedComputation, GroupedComputation.GroupedComputationResult>() {
            @Override
            public GroupedComputation getComputationPlan() {
                Grouping highlightGrouping;
                if (highlightFilter == null) {
                    highlightGrouping = SubsetGrouping.all();
                } else {
                    // Matching rows form group 0 and the rest form group 1; the result builder
                    // treats group 0 as highlighted.
                    highlightGrouping = new UnionGrouping(new SubsetGrouping(highlightFilter), new SubsetGrouping(new NotFilter(highlightFilter)));
                }

                Grouping colorByGrouping;
                if (colorBy == null) {
                    colorByGrouping = SubsetGrouping.all();
                } else {
                    colorByGrouping = colorBy.asGrouping();
                }

                // Order matters: FetchValues must sit at index 0 and FitCurve at index 1, because
                // the result builder reads them by position.
                List<Computation> subComputations = new ArrayList<>();
                // - List the points
                FetchValues fetchValues = new FetchValues(Arrays.asList(xColumn.name, yColumn.name));
                subComputations.add(fetchValues);
                // - Fit a linear curve
                if (showTrend) {
                    FitCurve fitCurve = new FitCurve(xColumn.name, yColumn.name, new PolynomialCurve(1));
                    subComputations.add(fitCurve);
                }

                // Nested: not-missing subset, then subsampling, then highlight x colorBy groups
                return new GroupedComputation(new GroupedComputation(new GroupedComputation(new MultiComputation(subComputations),
                        new CrossGrouping(highlightGrouping, colorByGrouping)),
                        new SubsampledGrouping(maxNumberOfPoints)),
                        GroupingHelpers.groupOverNotMissingNumericalColumns(xColumn, yColumn));
            }

            @Override
            protected CardResult buildFromAvailableResult(GroupedComputation.GroupedComputationResult result, ComputationResultDataStreamer dataStreamer) {
                // Only the first group of the outermost (not-missing) level is read, and it must
                // be available before its nested result is unwrapped.
                ComputationResult topLevelSubsetResult = result.results.get(0);
                if (!topLevelSubsetResult.isAvailable()) {
                    return buildFromUnavailableResult(topLevelSubsetResult.getFirstUnavailableResult());
                }
                // 1. Extract groups (same for all sub-results)
                // 2. For each group, list the points and optionally fit a linear curve
                ComputationResult subSampleResult = topLevelSubsetResult.asGrouped().results.get(0);
                // The subsampled level is likewise read at its first group, and its grouped result
                // holds the cross groups.
                if (!subSampleResult.isAvailable()) {
                    return buildFromUnavailableResult(subSampleResult.getFirstUnavailableResult());
                }
                GroupedComputation.GroupedComputationResult subSampledGroupedResult = subSampleResult.asGrouped();
                // CrossGrouping keeps its components in construction order, so index 0 is the
                // highlight grouping and index 1 the colour grouping.
                GroupingResult  highlightGroups = subSampledGroupedResult.groups.asCross().groups.get(0);
                GroupingResult  colorByGroups = subSampledGroupedResult.groups.asCross().groups.get(1);

                ScatterPlotCardResult r = new ScatterPlotCardResult();

                // The card's groups are the colour filters only, and each series' groupIndex is a
                // position in this list.
                r.groups.addAll(colorByGroups.listFilters());
                for (int highlightGroupIndex = 0; highlightGroupIndex < highlightGroups.size(); highlightGroupIndex++) {
                    for (int colorByGroupIndex = 0; colorByGroupIndex < colorByGroups.size(); colorByGroupIndex++) {
                        // Results are read with highlight groups as the outer loop: with 2
                        // highlight and 3 colour groups, highlight 1 and colour 2 read index 1 * 3
                        // + 2 = 5.
                        int resultIndexWithinGroup = (highlightGroupIndex) * colorByGroups.size() + colorByGroupIndex;

                        ComputationResult withinGroupResult = subSampledGroupedResult.results.get(resultIndexWithinGroup);
                        if (!withinGroupResult.isAvailable()) {
                            // A single unavailable group makes the whole card unavailable, and
                            // series built so far are dropped.
                            return buildFromUnavailableResult(withinGroupResult.getFirstUnavailableResult());
                        }
                        // - points
                        ComputationResult fetchResult = withinGroupResult.asMulti().get(0);
                        if (!fetchResult.isAvailable()) {
                            return buildFromUnavailableResult(fetchResult.getFirstUnavailableResult());
                        }

                        ScatterPlotSeries series = new ScatterPlotSeries();
                        series.groupIndex = colorByGroupIndex;
                        // With a highlight filter there are 2 groups and only group 0 is flagged.
                        // Without one there is 1 group, so size > 1 fails and nothing is flagged.
                        series.isHighlighted = highlightGroups.size() > 1 && highlightGroupIndex == 0;

                        FetchValues.FetchValuesResult frv = fetchResult.as(FetchValues.FetchValuesResult.class);
                        series.xSeries = frv.series.get(0);
                        series.ySeries = frv.series.get(1);

                        // - curve
                        if (showTrend) {
                            // Index 1 exists only because the plan added FitCurve under the same
                            // showTrend flag. An unavailable fit just leaves trend null rather
                            // than failing the card.
                            ComputationResult linearCurveResult = withinGroupResult.asMulti().get(1);
                            if (!linearCurveResult.isAvailable()) {
                                // Don't show the curve if it wasn't computed
                            } else {
                                FitCurve.FitCurveResult linearCurveFirstResult = linearCurveResult.as(FitCurve.FitCurveResult.class);
                                // The cast holds because the plan always fits a PolynomialCurve.
                                series.trend = (PolynomialCurve.ParametrizedPolynomialCurve) linearCurveFirstResult.parametrized;
                            }
                        }
                        r.series.add(series);
                    }
                }
                return r;
            }
        };
    }

    /**
     * Holds the colour filters and the series in loop order: highlight groups outer, colour groups
     * inner.
     */
    public static class ScatterPlotCardResult extends CardResult {
        List<Filter> groups = new ArrayList<>();
        public List<ScatterPlotSeries> series = new ArrayList<>();

        /**
         * Only this class builds it, inside the anonymous compiled card.
         */
        private ScatterPlotCardResult() {
        }
    }

    /**
     * One plotted set of points. xSeries and ySeries come from the same FetchValues result, in
     * column order x then y.
     */
    public static class ScatterPlotSeries extends ImmutableValueObject {
        public boolean isHighlighted;
        public int groupIndex;
        public double[] xSeries;
        public double[] ySeries;
        @Nullable
        public PolynomialCurve.ParametrizedPolynomialCurve trend;
    }
}
