/*
 * Time-series card that plots either the autocorrelation or the partial autocorrelation of a
 * series. The constructor used sets isPartial, and getMainComputation uses it to build a PACF or
 * an ACF, with alpha derived from confidenceLevel. buildCardResult then copies the coefficients
 * and confidence intervals next to the box plot and time info fragments. Neither constructor sets
 * confidenceLevel, so it must come from setConfidenceLevel or deserialization before the card is
 * computed.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.timeseries.ACF;
import com.daltetra.dip.eda.compute.computations.timeseries.CorrelationFunction;
import com.daltetra.dip.eda.compute.computations.timeseries.PACF;
import com.daltetra.dip.eda.compute.computations.timeseries.TimeSeriesComputation;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithConfidenceLevel;
import com.daltetra.dip.eda.worksheets.cards.fragments.BoxPlotFragment;
import com.daltetra.dip.eda.worksheets.cards.fragments.TimeInfoFragment;
import com.daltetra.dip.eda.worksheets.models.Variable;

import javax.annotation.Nullable;

public class ACFPlotCard extends TimeSeriesCard implements CardWithConfidenceLevel {
    public static final String TYPE = "acf_plot";

    /**
     * Selects PACF when true and ACF when false; it is fixed by the constructor used.
     */
    public boolean isPartial;
    // Only relevant for AutoCorrelationFunction.
    public boolean adjusted;
    // Only relevant for PartialAutoCorrelationFunction.
    public PACF.Method pacfMethod = PACF.Method.LEVINSON_DURBIN;
    /**
     * A fraction such as 0.95, which getMainComputation turns into alpha = 1 - 0.95 = 0.05. Left
     * at its default of 0.0, it gives alpha 1.0.
     */
    public double confidenceLevel;
    public boolean showSummary;
    /**
     * May be null; it is passed unchanged to both ACF and PACF.
     */
    @Nullable
    public Integer nLags;

    public ACFPlotCard(Variable seriesColumn, Variable timeColumn, boolean adjusted) {
        super(seriesColumn, timeColumn);
        this.isPartial = false;
        this.adjusted = adjusted;
    }

    public ACFPlotCard(Variable seriesColumn, Variable timeColumn, PACF.Method method) {
        super(seriesColumn, timeColumn);
        this.isPartial = true;
        this.pacfMethod = method;
    }


    // FOR POLYJSON
    private ACFPlotCard() {}

    @Override
    protected TimeSeriesComputation getMainComputation() {
        double alpha = 1.0 - this.confidenceLevel;
        if (this.isPartial) return new PACF(seriesColumn.name, timeColumn.name, alpha, pacfMethod, nLags);
        return new ACF(seriesColumn.name, timeColumn.name, alpha, adjusted, nLags);
    }

    public static class ACFPlotCardResult extends TimeSeriesCard.TimeSeriesCardResult {
        public double coefficients[];
        public double confidenceIntervals[][];

        public ACFPlotCardResult(CorrelationFunction.CorrelationFunctionResult result, BoxPlotFragment boxPlot, TimeInfoFragment timeInfo) {
            super(boxPlot, timeInfo);
            this.coefficients = result.coefficients;
            this.confidenceIntervals = result.confidenceIntervals;
        }

        protected ACFPlotCardResult() {}
    }

    @Override
    protected TimeSeriesCardResult buildCardResult(AvailableResult mainComputationResult,
                                                   BoxPlotFragment boxPlot, TimeInfoFragment timeInfo) {
        // Both kinds of computation are read through the shared CorrelationFunctionResult type, so
        // one card result class serves ACF and PACF.
        CorrelationFunction.CorrelationFunctionResult result = mainComputationResult.as(CorrelationFunction.CorrelationFunctionResult.class);
        return new ACFPlotCardResult(result, boxPlot, timeInfo);
    }

    @Override
    public void setConfidenceLevel(double value) {
        this.confidenceLevel = value;
    }
}
