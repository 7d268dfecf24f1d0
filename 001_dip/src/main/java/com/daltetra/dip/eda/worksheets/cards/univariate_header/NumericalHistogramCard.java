/*
 * Describes a card for a numeric column that shows a box plot, a histogram, or both. Compiling
 * yields a two-slot MultiComputation: slot 0 holds the box-plot plan and slot 1 the histogram
 * plan. A disabled part gets a DummyComputation in its slot, so both indexes stay fixed. The
 * result builder reads the same slots, checks the same flags and leaves a disabled fragment null.
 * The with* methods return a deep JSON copy with one flag changed, or the same instance when the
 * flag is already set.
 */
package com.daltetra.dip.eda.worksheets.cards.univariate_header;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.common.DummyComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.UnivariateCard;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithHighlight;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.fragments.BoxPlotFragment;
import com.daltetra.dip.eda.worksheets.cards.fragments.NumericalHistogramFragment;
import com.daltetra.dip.eda.worksheets.models.BinningMode;
import com.daltetra.dip.utils.JSON;

import javax.annotation.Nullable;

public class NumericalHistogramCard extends UnivariateCard implements CardWithHighlight {
    public static final String TYPE = "numerical_histogram";
    boolean showBoxPlot = true;
    boolean showHistogram = true;
    /**
     * Nullable, and passed only to the histogram plan. setHighlightFilter changes this card in
     * place, unlike the with* methods, which copy.
     */
    @Nullable Filter highlightFilter;
    BinningMode binningMode = BinningMode.AUTO;
    /**
     * The binning mode, the bin count and the custom boundaries are all passed unchanged to
     * NumericalHistogramFragment.getPlan; this class does not pick among them.
     */
    int nbBins = 25;
    double[] customBinningBoundaries = new double[0];

    @Override
    public void setHighlightFilter(Filter filter) {
        highlightFilter = filter;
    }

    /**
     * Only a hidden histogram with a shown box plot gives true. With both hidden the result is
     * false, and with both shown it is false too.
     */
    public boolean isBoxPlotOnly() {
        return !showHistogram && showBoxPlot;
    }

    /**
     * An unchanged flag returns this. Otherwise the card is deep-copied through JSON before the
     * flag is set, so the original is never altered.
     */
    public NumericalHistogramCard withShowBoxPlot(boolean showBoxplot) {
        if (this.showBoxPlot == showBoxplot) return this;
        NumericalHistogramCard newCard = JSON.deepCopy(this);
        newCard.showBoxPlot = showBoxplot;
        return newCard;
    }

    public NumericalHistogramCard withShowHistogram(boolean showHistogram) {
        if (this.showHistogram == showHistogram) return this;
        NumericalHistogramCard newCard = JSON.deepCopy(this);
        newCard.showHistogram = showHistogram;
        return newCard;
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<MultiComputation, MultiComputation.MultiComputationResult>() {
            @Override
            public MultiComputation getComputationPlan() {
                // A disabled box plot keeps slot 0 occupied, so the histogram always sits at index
                // 1.
                Computation boxPlotComputation = new DummyComputation();
                if (showBoxPlot) {
                    boxPlotComputation = BoxPlotFragment.getComputationPlan(column.name);
                }

                Computation histogramComputation = new DummyComputation();
                if (showHistogram) {
                    histogramComputation = NumericalHistogramFragment.getPlan(
                            column,
                            binningMode,
                            nbBins,
                            customBinningBoundaries,
                            highlightFilter);
                }

                // The argument order is relied on below: index 0 is read as the box plot and index
                // 1 as the histogram.
                return new MultiComputation(boxPlotComputation, histogramComputation);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(MultiComputation.MultiComputationResult result) {
                BoxPlotFragment boxPlotFragment = null;
                // Gating on the same flag as the plan means the result in a disabled slot is never
                // parsed as a fragment.
                if (showBoxPlot) {
                    boxPlotFragment = BoxPlotFragment.build(result.get(0));
                }
                NumericalHistogramFragment histogramFragment = null;
                if (showHistogram) {
                    histogramFragment = NumericalHistogramFragment.buildResult(result.get(1));
                }
                return new NumericalHistogramCardResult(histogramFragment, boxPlotFragment);
            }
        };
    }

    /**
     * Either field is null when its part of the card is switched off.
     */
    public static class NumericalHistogramCardResult extends CardResult {
        public @Nullable NumericalHistogramFragment histogram;
        public @Nullable
        BoxPlotFragment boxPlot;

        public NumericalHistogramCardResult(NumericalHistogramFragment histogram, BoxPlotFragment boxPlot) {
            this.histogram = histogram;
            this.boxPlot = boxPlot;
        }

        private NumericalHistogramCardResult() {
        }
    }
}
