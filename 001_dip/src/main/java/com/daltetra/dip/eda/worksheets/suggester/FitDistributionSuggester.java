/*
 * Suggests a fit-distribution card when the only variable given is likely numerical; otherwise it
 * returns an empty list.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.FitDistributionCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A normal distribution fitted to a single numerical variable. */
public class FitDistributionSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        // A single variable that is categorical or a time gives nothing, and so does any selection
        // of two or more, even if all of them are numerical.
        if (sniffedVariables.size() == 1 && numerical.size() == 1) {
            FitDistributionCard card = new FitDistributionCard();
            card.column = Suggester.toVariable(numerical.get(0));
            suggestions.add(new SuggestedCard("Fit normal distribution", card));
        }
        return suggestions;
    }
}
