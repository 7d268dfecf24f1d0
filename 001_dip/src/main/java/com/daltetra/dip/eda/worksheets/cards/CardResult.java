/*
 * Base of everything a card displays. Each concrete result is read and written by PolyJSON under
 * its mapped type string. Every result carries three counts for its computations and a list of
 * warnings. UnavailableCardResult stands in for a card that has no data to show. It records
 * whether the card was not computed or failed, with an optional message and code.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.MosaicPlotCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateBoxPlotCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateSummaryStatsCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.ScatterPlotCard;
import com.daltetra.dip.eda.worksheets.cards.common.GroupedCompiledCardWrapper;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.CategoricalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.NumericalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateFrequencyTableCard;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/** What a card shows, built from the result of its plan; each card result has its card's type. */
@PolyJSON({
        // The first two entries use their own TYPE strings. Every other result is registered under
        // its card's TYPE, so one string names both a card and its result.
        @Mapping(value = CardResult.UnavailableCardResult.class, type = CardResult.UnavailableCardResult.TYPE),
        @Mapping(value = GroupedCompiledCardWrapper.GroupedCardResult.class, type = GroupedCompiledCardWrapper.GroupedCardResult.TYPE),
        @Mapping(value = ACFPlotCard.ACFPlotCardResult.class, type = ACFPlotCard.TYPE),
        @Mapping(value = CDFPlotCard.CDFPlotCardResult.class, type = CDFPlotCard.TYPE),
        @Mapping(value = CorrelationMatrixCard.CorrelationMatrixCardResult.class, type = CorrelationMatrixCard.TYPE),
        @Mapping(value = DurbinWatsonCard.DurbinWatsonCardResult.class, type = DurbinWatsonCard.TYPE),
        @Mapping(value = Fit2DDistributionCard.Fit2DDistributionCardResult.class, type = Fit2DDistributionCard.TYPE),
        @Mapping(value = ScatterPlotCard.ScatterPlotCardResult.class, type = ScatterPlotCard.TYPE),
        @Mapping(value = NumericalHistogramCard.NumericalHistogramCardResult.class, type = NumericalHistogramCard.TYPE),
        @Mapping(value = UnivariateFrequencyTableCard.UnivariateFrequencyTableCardResult.class, type = UnivariateFrequencyTableCard.TYPE),
        @Mapping(value = CategoricalHistogramCard.CategoricalHistogramCardResult.class, type = CategoricalHistogramCard.TYPE),
        @Mapping(value = Chi2IndTestCard.Chi2IndTestCardResult.class, type = Chi2IndTestCard.TYPE),
        @Mapping(value = TTest1SampCard.TTest1SampCardResult.class, type = TTest1SampCard.TYPE),
        @Mapping(value = OneWayAnovaCard.OneWayAnovaCardResult.class, type = OneWayAnovaCard.TYPE),
        @Mapping(value = KsTest2SampCard.KsTest2SampCardResult.class, type = KsTest2SampCard.TYPE),
        @Mapping(value = FitDistributionCard.FitDistributionCardResult.class, type = FitDistributionCard.TYPE),
        @Mapping(value = ParallelCoordinatesPlotCard.ParallelCoordinatesPlotCardResult.class, type = ParallelCoordinatesPlotCard.TYPE),
        @Mapping(value = ScatterPlot3DCard.ScatterPlot3DCardResult.class, type = ScatterPlot3DCard.TYPE),
        @Mapping(value = BivariateFrequencyTableCard.BivariateFrequencyTableCardResult.class, type = BivariateFrequencyTableCard.TYPE),
        @Mapping(value = MosaicPlotCard.MosaicPlotCardResult.class, type = MosaicPlotCard.TYPE),
        @Mapping(value = BivariateHistogramCard.BivariateHistogramCardResult.class, type = BivariateHistogramCard.TYPE),
        @Mapping(value = BivariateBoxPlotCard.BivariateBoxPlotCardResult.class, type = BivariateBoxPlotCard.TYPE),
        @Mapping(value = BivariateSummaryStatsCard.BivariateSummaryStatsCardResult.class, type = BivariateSummaryStatsCard.TYPE),
        @Mapping(value = BivariateHeaderCard.BivariateHeaderCardResult.class, type = BivariateHeaderCard.TYPE),
        @Mapping(value = UnivariateHeaderCard.UnivariateHeaderCardResult.class, type = UnivariateHeaderCard.TYPE),
})
@UIModel
public abstract class CardResult {
    /** How many computations the card ran, and how many of them were skipped or failed. */
    public int computationCount;
    // Of computationCount, the computations that were not run.
    public int notComputedCount;
    // Of computationCount, the computations that failed.
    public int failedComputationsCount;
    // Starts as an empty, mutable list for results built with the no-argument constructor.
    public List<String> warnings = new ArrayList<>();

    public CardResult() {
    }

    // Stores the caller's list itself, so later changes to that list show up in the result.
    public CardResult(List<String> warnings) {
        this.warnings = warnings;
    }

    // NOT_COMPUTED marks a card that was not run. FAILURE marks a card whose computation failed,
    // which is when message and code can be set.
    public enum UnavailabilityReason {
        NOT_COMPUTED,
        FAILURE
    }

    /** A card that could not be built: why, with the engine's message and code when it failed. */
    public static class UnavailableCardResult extends CardResult {
        /**
         * The type string under which this result is mapped in the PolyJSON list above.
         */
        public static final String TYPE = "unavailable";

        public UnavailabilityReason reason;
        @Nullable
        public String message;
        @Nullable
        public String code;

        /**
         * message and code may be null, as for a card that was simply not computed.
         */
        public UnavailableCardResult(UnavailabilityReason reason, @Nullable String message, @Nullable String code) {
            this.reason = reason;
            this.message = message;
            this.code = code;
        }

        private UnavailableCardResult() {
            // FOR POLYJSON
        }
    }
}
