/*
 * Base for cards that pair one time-series computation, chosen by the subclass, with a box plot of
 * the series column and time information on the time column. The compiled plan runs the three as
 * one MultiComputation. The result builder reads them back at positions 0, 1 and 2 and hands them
 * to the subclass's buildCardResult. Unlike the default path of AbstractCompiledCard, only the
 * main computation must be available: an unavailable box plot becomes null instead of making the
 * whole card unavailable.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.timeseries.TimeSeriesComputation;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.fragments.BoxPlotFragment;
import com.daltetra.dip.eda.worksheets.cards.fragments.TimeInfoFragment;
import com.daltetra.dip.eda.worksheets.models.Variable;

import javax.annotation.Nullable;

/**
 * A card running one time-series computation on a series ordered by a time column, shown with a
 * box plot of the series and the time range and steps of the time column.
 */
public abstract class TimeSeriesCard extends Card {
    public Variable seriesColumn;
    public Variable timeColumn;

    protected TimeSeriesCard(Variable seriesColumn, Variable timeColumn) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
    }

    protected TimeSeriesCard() {
        // FOR POLYJSON
    }

    /**
     * Called each time the plan is built; its result comes back at position 0 and is passed on as
     * an AvailableResult.
     */
    protected abstract TimeSeriesComputation getMainComputation();

    /**
     * boxPlot is null when its computation was not fully available, so subclasses must accept null
     * there.
     */
    protected abstract TimeSeriesCardResult buildCardResult(AvailableResult mainComputationResult,
                                                            BoxPlotFragment boxPlot, TimeInfoFragment timeInfo);

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<MultiComputation, MultiComputation.MultiComputationResult>() {
            @Override
            public MultiComputation getComputationPlan() {
                // Read by position below: main computation, box plot, time info
                return new MultiComputation(
                        getMainComputation(),
                        BoxPlotFragment.getComputationPlan(seriesColumn.name),
                        TimeInfoFragment.getComputationPlan(timeColumn.name, true));
            }

            // Overrides the default so that an unavailable box plot alone does not turn the card
            // into an unavailable result.
            @Override
            protected CardResult buildFromAvailableResult(MultiComputation.MultiComputationResult result,
                                                          ComputationResultDataStreamer dataStreamer) {
                ComputationResult main = result.get(0);
                // A main computation that is not fully available yields the unavailable card
                // result of its first unavailable nested result, for example FAILURE with that
                // result's message and code.
                if (!main.isFullyAvailable()) {
                    return buildFromUnavailableResult(main.getFirstUnavailableResult());
                }
                // The box plot is left out when it could not be computed
                ComputationResult boxPlotResult = result.get(1);
                BoxPlotFragment boxPlot = boxPlotResult.isFullyAvailable() ? BoxPlotFragment.build(boxPlotResult) : null;
                // main is known to be fully available here, which is what the cast to
                // AvailableResult relies on.
                return buildCardResult(main.as(AvailableResult.class), boxPlot, TimeInfoFragment.build(result.get(2)));
            }
        };
    }

    public abstract static class TimeSeriesCardResult extends CardResult {
        @Nullable
        public BoxPlotFragment boxPlot;
        public TimeInfoFragment timeInfo;

        protected TimeSeriesCardResult(@Nullable BoxPlotFragment boxPlot, TimeInfoFragment timeInfo) {
            this.boxPlot = boxPlot;
            this.timeInfo = timeInfo;
        }

        protected TimeSeriesCardResult() {
        }
    }
}
