/*
 * Time-series card that reports the Durbin-Watson statistic of a series ordered by a time column.
 * getMainComputation builds a DurbinWatson computation from the two column names. buildCardResult
 * copies its statistic into a DurbinWatsonCardResult, together with the box plot and time info
 * fragments passed in by TimeSeriesCard.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.timeseries.DurbinWatson;
import com.daltetra.dip.eda.compute.computations.timeseries.TimeSeriesComputation;
import com.daltetra.dip.eda.worksheets.cards.fragments.BoxPlotFragment;
import com.daltetra.dip.eda.worksheets.cards.fragments.TimeInfoFragment;
import com.daltetra.dip.eda.worksheets.models.Variable;

public class DurbinWatsonCard extends TimeSeriesCard {
    public static final String TYPE = "durbin_watson";

    public DurbinWatsonCard(Variable seriesColumn, Variable timeColumn) {
        super(seriesColumn, timeColumn);
    }

    private DurbinWatsonCard() {}

    @Override
    protected TimeSeriesComputation getMainComputation() {
        return new DurbinWatson(seriesColumn.name, timeColumn.name);
    }

    public static class DurbinWatsonCardResult extends TimeSeriesCard.TimeSeriesCardResult {
        public double statistic;

        public DurbinWatsonCardResult(DurbinWatson.DurbinWatsonResult result, BoxPlotFragment boxPlot,
                                      TimeInfoFragment timeInfo) {
            super(boxPlot, timeInfo);
            this.statistic = result.statistic;
        }

        private DurbinWatsonCardResult() {}
    }

    @Override
    protected TimeSeriesCardResult buildCardResult(AvailableResult mainComputationResult,
                                                   BoxPlotFragment boxPlot, TimeInfoFragment timeInfo) {
        // The available result is narrowed to DurbinWatsonResult, the kind that getMainComputation
        // produces, before its statistic is copied.
        DurbinWatson.DurbinWatsonResult result = mainComputationResult.as(DurbinWatson.DurbinWatsonResult.class);
        return new DurbinWatsonCardResult(result, boxPlot, timeInfo);
    }
}
