/*
 * Card for a parallel coordinates plot of several numerical columns. Its plan runs FetchValues on
 * the card's columns inside a GroupedComputation whose grouping is a SubsampledGrouping. That
 * grouping yields a single group, either all rows or a seeded random sample of maxNumberOfPoints
 * rows, kept in ascending row order. The result builder keeps the fetched series of that one
 * group.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchValues;
import com.daltetra.dip.eda.compute.grouping.SubsampledGrouping;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.List;
import java.util.stream.Collectors;

/** Parallel coordinates plot of numerical columns, over a random sample of at most maxNumberOfPoints rows. */
public class ParallelCoordinatesPlotCard extends MultivariateCard {
    public static final String TYPE = "parallel_coordinates_plot";
    /**
     * Defaults to 200000. It becomes the SubsampledGrouping's row limit, so cards with fewer rows
     * plot every row.
     */
    public int maxNumberOfPoints = 200000;

    public ParallelCoordinatesPlotCard(List<Variable> columns) {
        this.columns = columns;
    }

    private ParallelCoordinatesPlotCard() {
        // FOR POLYJSON
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<GroupedComputation, GroupedComputation.GroupedComputationResult>() {
            @Override
            public GroupedComputation getComputationPlan() {
                // Columns are passed by name, in the card's order, which is also the order of the
                // series.
                List<String> names = columns.stream().map(c -> c.name).collect(Collectors.toList());
                // GroupingComputer shuffles with the grouping's seed, so the same rows give the
                // same sample on each run.
                return new GroupedComputation(new FetchValues(names), new SubsampledGrouping(maxNumberOfPoints));
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(GroupedComputation.GroupedComputationResult result) {
                ParallelCoordinatesPlotCardResult r = new ParallelCoordinatesPlotCardResult();
                // Index 0 is the only group, because SubsampledGrouping always makes one.
                r.series = result.results.get(0).as(FetchValues.FetchValuesResult.class).series;
                return r;
            }
        };
    }

    public static class ParallelCoordinatesPlotCardResult extends CardResult {
        /** The values of each column, row by row (NaN where missing). */
        public List<double[]> series;
    }
}
