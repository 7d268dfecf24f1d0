/*
 * For exactly two variables, builds bivariate card suggestions whose kinds depend on whether each
 * variable is likely numerical or likely categorical. Summary statistics are always suggested. A
 * 2D histogram is added when a very-low-cardinality categorical variable meets a numerical one. A
 * box plot is added for a numerical–categorical pair, and a frequency table plus a mosaic plot
 * when both are categorical. Each helper turns one ordered pair into one card, and the list order
 * follows the order of the checks.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateBoxPlotCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateSummaryStatsCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.MosaicPlotCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BivariateSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        // Any count other than two yields an empty list.
        if (sniffedVariables.size() != 2) {
            return Collections.emptyList();
        }

        SniffedVariable first = sniffedVariables.get(0);
        SniffedVariable second = sniffedVariables.get(1);

        List<SuggestedCard> suggestions = new ArrayList<>();

        // Added first for every pair, with the first variable as x, whatever the variable types.
        suggestions.add(suggestSummaryStats(first, second));

        // First tries the first variable as the grouping factor, then the second. The else-if adds
        // at most one histogram, preferring the first variable as the factor.
        if (canSuggestHistogram(first, second)) {
            suggestions.add(suggestHistogram(first, second));
        } else if (canSuggestHistogram(second, first)) {
            suggestions.add(suggestHistogram(second, first));
        }

        // The numerical variable is always passed first so that it becomes the x column. For
        // example, categorical first and numerical second calls suggestBoxPlot(second, first).
        if (first.isLikelyNumerical() && second.isLikelyCategorical()) {
            suggestions.add(suggestBoxPlot(first, second));
        } else if (first.isLikelyCategorical() && second.isLikelyNumerical()) {
            suggestions.add(suggestBoxPlot(second, first));
        }

        // Both cards keep the input order, with the first variable as x.
        if (first.isLikelyCategorical() && second.isLikelyCategorical()) {
            suggestions.add(suggestFrequencyTable(first, second));
            suggestions.add(suggestMosaic(first, second));
        }

        return suggestions;
    }

    private SuggestedCard suggestMosaic(SniffedVariable factor, SniffedVariable response) {
        BivariateCard card = new MosaicPlotCard();
        card.xColumn = Suggester.toVariable(factor);
        card.yColumn = Suggester.toVariable(response);
        return new SuggestedCard("Mosaic plot", card);
    }

    /**
     * The argument order matters: only the factor must be categorical with very low cardinality,
     * and only the response must be numerical.
     */
    private boolean canSuggestHistogram(SniffedVariable factor, SniffedVariable response) {
        return factor.isLikelyCategorical()
            && factor.hasVeryLowCardinality()
            && response.isLikelyNumerical();
    }

    private SuggestedCard suggestHistogram(SniffedVariable factor, SniffedVariable response) {
        BivariateCard card = new BivariateHistogramCard();
        // Unlike the other helpers, this one forces the categorical and continuous conversions
        // rather than using toVariable.
        card.xColumn = Suggester.toCategoricalVariable(factor);
        card.yColumn = Suggester.toContinuousVariable(response);
        return new SuggestedCard("2D histogram", card);
    }

    private SuggestedCard suggestFrequencyTable(SniffedVariable factor, SniffedVariable response) {
        BivariateCard card = new BivariateFrequencyTableCard();
        card.xColumn = Suggester.toVariable(factor);
        card.yColumn = Suggester.toVariable(response);
        return new SuggestedCard("Frequency table", card);
    }

    /**
     * The parameter named response becomes the x column. The title uses the sniffed names, for
     * example "Box plot: price by color".
     */
    private SuggestedCard suggestBoxPlot(SniffedVariable response, SniffedVariable factor) {
        BivariateBoxPlotCard card = new BivariateBoxPlotCard();
        card.xColumn = Suggester.toVariable(response);
        card.yColumn = Suggester.toVariable(factor);
        String cardName = String.format("Box plot: %s by %s", response.name, factor.name);
        return new SuggestedCard(cardName, card);
    }

    private SuggestedCard suggestSummaryStats(SniffedVariable factor, SniffedVariable response) {
        BivariateSummaryStatsCard card = new BivariateSummaryStatsCard();
        card.xColumn = Suggester.toVariable(factor);
        card.yColumn = Suggester.toVariable(response);
        return new SuggestedCard("Summary statistics", card);
    }

}
