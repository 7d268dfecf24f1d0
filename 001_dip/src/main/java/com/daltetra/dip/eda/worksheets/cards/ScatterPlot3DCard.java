/*
 * Fetches the values of the card's columns over a subsample of rows and returns them as series for
 * a 3-D scatter plot. getComputationPlan wraps a FetchValues of every column name in a
 * GroupedComputation whose grouping is a SubsampledGrouping capped by maxNumberOfPoints.
 * buildFromFullyAvailableResult then reads the series out of the first group's result. Both
 * methods read the card's fields when they are called, not when the card is created.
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

/** 3-D scatter plot of three numerical columns, over a random sample of at most maxNumberOfPoints rows. */
public class ScatterPlot3DCard extends MultivariateCard {
    public static final String TYPE = "scatter_plot_3d";
    public int symbolSize = 4;
    /**
     * Cap handed to SubsampledGrouping; 100000 by default.
     */
    public int maxNumberOfPoints = 100000;

    public ScatterPlot3DCard(List<Variable> columns) {
        this.columns = columns;
    }

    private ScatterPlot3DCard() {
        // FOR POLYJSON
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<GroupedComputation, GroupedComputation.GroupedComputationResult>() {
            @Override
            public GroupedComputation getComputationPlan() {
                // Column names are passed in the order of columns.
                List<String> names = columns.stream().map(c -> c.name).collect(Collectors.toList());
                return new GroupedComputation(new FetchValues(names), new SubsampledGrouping(maxNumberOfPoints));
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(GroupedComputation.GroupedComputationResult result) {
                ScatterPlot3DCardResult r = new ScatterPlot3DCardResult();
                // Only the first group result is read and cast to FetchValuesResult; the plan
                // holds no other computation to read.
                r.series = result.results.get(0).as(FetchValues.FetchValuesResult.class).series;
                return r;
            }
        };
    }

    public static class ScatterPlot3DCardResult extends CardResult {
        /** The values of each column, row by row (NaN where missing). */
        public List<double[]> series;
    }
}
