/*
 * Groups the rows by the most frequent values of the categorical yColumn, up to maxValues, and
 * runs the box plot computation of the numerical xColumn inside each group. The result pairs the
 * list of group values with one BoxPlotFragment per group, built in the order of the grouping's
 * results. The header card creates it with the continuous column as xColumn and the categorical
 * one as yColumn.
 */
package com.daltetra.dip.eda.worksheets.cards.bivariate_header;

import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.fragments.BoxPlotFragment;

import java.util.ArrayList;
import java.util.List;

/** A box plot of the numerical xColumn for each of the most frequent values of the categorical yColumn. */
public class BivariateBoxPlotCard extends BivariateCard {
    public static final String TYPE = "bivariate_box_plot";
    /**
     * Cap on the number of y values given to AnumGrouping; 10 by default.
     */
    public int maxValues = 10;

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<GroupedComputation, GroupedComputation.GroupedComputationResult>() {
            @Override
            public GroupedComputation getComputationPlan() {
                return new GroupedComputation(BoxPlotFragment.getComputationPlan(xColumn.name),
                        new AnumGrouping(yColumn.name, maxValues, false));
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(GroupedComputation.GroupedComputationResult result) {
                BivariateBoxPlotCardResult r = new BivariateBoxPlotCardResult();
                r.values = result.groups.asAnum().values;
                r.boxPlots = new ArrayList<>();
                // AbstractCompiledCard calls this method only when no nested result is
                // unavailable, so every group can be built without a check.
                for (ComputationResult group : result.results) {
                    r.boxPlots.add(BoxPlotFragment.build(group));
                }
                return r;
            }
        };
    }

    public static class BivariateBoxPlotCardResult extends CardResult {
        public List<String> values;
        /** One per value. */
        public List<BoxPlotFragment> boxPlots;
    }
}
