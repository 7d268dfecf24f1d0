/*
 * Suggests charts for a single variable. A likely-numerical variable gets three cards (histogram,
 * box plot, CDF) and a likely-categorical one gets two (bar chart, frequency table). The numerical
 * test runs first, so it wins when both would hold. A variable passing neither test gets nothing.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.CDFPlotCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.CategoricalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.NumericalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** For a single variable: histogram, box plot and CDF of a numerical one; bar chart and frequency table of a categorical one. */
public class UnivariateSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        // Zero or several variables yield an empty list, and the card-building code below never
        // runs.
        if (sniffedVariables.size() != 1) {
            return suggestions;
        }
        SniffedVariable v = sniffedVariables.get(0);
        if (v.isLikelyNumerical()) {
            NumericalHistogramCard histogram = new NumericalHistogramCard();
            histogram.column = Suggester.toVariable(v);
            // The histogram and the box plot both come from one NumericalHistogramCard through its
            // with-methods: the first turns off the box plot, the second turns off the histogram.
            suggestions.add(new SuggestedCard("Histogram", histogram.withShowBoxPlot(false)));
            suggestions.add(new SuggestedCard("Box plot", histogram.withShowHistogram(false)));
            CDFPlotCard cdf = new CDFPlotCard();
            // Each card gets its own Variable from a fresh toVariable call rather than sharing one
            // instance.
            cdf.column = Suggester.toVariable(v);
            suggestions.add(new SuggestedCard("Cumulative distribution function", cdf));
        } else if (v.isLikelyCategorical()) {
            CategoricalHistogramCard bars = new CategoricalHistogramCard();
            bars.column = Suggester.toVariable(v);
            suggestions.add(new SuggestedCard("Bar chart", bars));
            UnivariateFrequencyTableCard table = new UnivariateFrequencyTableCard();
            table.column = Suggester.toVariable(v);
            suggestions.add(new SuggestedCard("Frequency table", table));
        }
        return suggestions;
    }
}
