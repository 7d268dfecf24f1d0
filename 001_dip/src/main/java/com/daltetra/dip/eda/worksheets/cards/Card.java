/*
 * Base of every worksheet card. PolyJSON reads and writes a card as the subclass named by its type
 * string. A card may carry a filter and a split-by spec. compile starts from the subclass's own
 * compiled card, built by compileNoSplitNoFilter. It wraps that card in a
 * GroupedCompiledCardWrapper when splitBy is set, then in a FilteredCompiledCardWrapper when
 * filter is set. The result is the CompiledCard that is run.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.MosaicPlotCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateBoxPlotCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateSummaryStatsCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.ScatterPlotCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.FilteredCompiledCardWrapper;
import com.daltetra.dip.eda.worksheets.cards.common.GroupedCompiledCardWrapper;
import com.daltetra.dip.eda.worksheets.cards.common.fixers.Fixer;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.CategoricalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.NumericalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.models.SplitBySpec;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

import javax.annotation.Nullable;

/**
 * A card of a worksheet: it compiles into a computation plan for the ComputationRunner and builds
 * its {@link CardResult} from the plan's result.
 */
@PolyJSON({
        // Each entry pairs a card subclass with its TYPE string. CardResult's mapping reuses the
        // same strings for the matching result classes.
        @Mapping(value = ACFPlotCard.class, type = ACFPlotCard.TYPE),
        @Mapping(value = CDFPlotCard.class, type = CDFPlotCard.TYPE),
        @Mapping(value = CorrelationMatrixCard.class, type = CorrelationMatrixCard.TYPE),
        @Mapping(value = DurbinWatsonCard.class, type = DurbinWatsonCard.TYPE),
        @Mapping(value = Fit2DDistributionCard.class, type = Fit2DDistributionCard.TYPE),
        @Mapping(value = ScatterPlotCard.class, type = ScatterPlotCard.TYPE),
        @Mapping(value = NumericalHistogramCard.class, type = NumericalHistogramCard.TYPE),
        @Mapping(value = UnivariateFrequencyTableCard.class, type = UnivariateFrequencyTableCard.TYPE),
        @Mapping(value = CategoricalHistogramCard.class, type = CategoricalHistogramCard.TYPE),
        @Mapping(value = Chi2IndTestCard.class, type = Chi2IndTestCard.TYPE),
        @Mapping(value = TTest1SampCard.class, type = TTest1SampCard.TYPE),
        @Mapping(value = OneWayAnovaCard.class, type = OneWayAnovaCard.TYPE),
        @Mapping(value = KsTest2SampCard.class, type = KsTest2SampCard.TYPE),
        @Mapping(value = FitDistributionCard.class, type = FitDistributionCard.TYPE),
        @Mapping(value = ParallelCoordinatesPlotCard.class, type = ParallelCoordinatesPlotCard.TYPE),
        @Mapping(value = ScatterPlot3DCard.class, type = ScatterPlot3DCard.TYPE),
        @Mapping(value = BivariateFrequencyTableCard.class, type = BivariateFrequencyTableCard.TYPE),
        @Mapping(value = MosaicPlotCard.class, type = MosaicPlotCard.TYPE),
        @Mapping(value = BivariateHistogramCard.class, type = BivariateHistogramCard.TYPE),
        @Mapping(value = BivariateBoxPlotCard.class, type = BivariateBoxPlotCard.TYPE),
        @Mapping(value = BivariateSummaryStatsCard.class, type = BivariateSummaryStatsCard.TYPE),
        @Mapping(value = BivariateHeaderCard.class, type = BivariateHeaderCard.TYPE),
        @Mapping(value = UnivariateHeaderCard.class, type = UnivariateHeaderCard.TYPE),
})
@UIModel
public abstract class Card extends ImmutableValueObject {
    /** When set, the card is computed on the matching rows only. */
    @Nullable
    public Filter filter;
    /** When set, the card is computed once per group. */
    @Nullable
    public SplitBySpec splitBy;

    /** The card's own fixes, applied before any other (see AssistantSettingsCardFixer). */
    public Fixer getFixer() {
        // The default fixer, Fixer.NONE. Subclasses override it to supply their own.
        return Fixer.NONE;
    }

    /** The plan and result building of the card itself, over all the rows it is given. */
    protected abstract CompiledCard compileNoSplitNoFilter();

    /** The card split by splitBy (one result per group), over the rows of filter. */
    public CompiledCard compile() {
        // The subclass gives the plan for one set of rows. The wrappers below add the splitting
        // and filtering, so subclasses never handle filter or splitBy themselves.
        CompiledCard compiled = compileNoSplitNoFilter();
        if (splitBy != null) {
            compiled = new GroupedCompiledCardWrapper(splitBy, compiled);
        }
        // The filter wrapper is added last, so it is the outermost layer around a grouped card.
        // With neither field set, the bare compiled card is returned.
        if (filter != null) {
            compiled = new FilteredCompiledCardWrapper(filter, compiled);
        }
        return compiled;
    }
}
