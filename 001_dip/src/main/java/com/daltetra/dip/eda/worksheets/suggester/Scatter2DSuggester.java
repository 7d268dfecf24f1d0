/*
 * Suggests a plain scatter plot for a selection of exactly two likely numerical variables, the
 * first on X and the second on Y.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.bivariate_header.ScatterPlotCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A scatter plot of exactly two numerical variables. */
public class Scatter2DSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        // This is the same condition as FitCurveSuggester, which differs only by showTrend. Such a
        // pair gets both suggestions when both suggesters run.
        if (sniffedVariables.size() == 2 && numerical.size() == 2) {
            ScatterPlotCard card = new ScatterPlotCard();
            card.xColumn = Suggester.toVariable(numerical.get(0));
            card.yColumn = Suggester.toVariable(numerical.get(1));
            suggestions.add(new SuggestedCard("Scatter plot", card));
        }
        return suggestions;
    }
}
