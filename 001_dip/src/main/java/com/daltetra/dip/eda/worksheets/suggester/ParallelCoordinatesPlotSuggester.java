/*
 * Suggests one parallel coordinates card over all the likely numerical variables once there are at
 * least three of them. Other variables are ignored.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.ParallelCoordinatesPlotCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A parallel coordinates plot of the numerical variables, when there are at least three. */
public class ParallelCoordinatesPlotSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        // With three numerical variables and any number of others, the card gets exactly those
        // three, in input order.
        if (numerical.size() >= 3) {
            suggestions.add(new SuggestedCard("Parallel coordinates plot",
                    new ParallelCoordinatesPlotCard(numerical.stream().map(Suggester::toVariable).collect(Collectors.toList()))));
        }
        return suggestions;
    }
}
