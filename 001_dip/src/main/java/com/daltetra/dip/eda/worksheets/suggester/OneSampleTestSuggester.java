/*
 * Suggests a one-sample t-test card when the only variable given is likely numerical.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.TTest1SampCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A Student t-test of the mean of a single numerical variable (against 0). */
public class OneSampleTestSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        // This is the same condition as FitDistributionSuggester. Exactly one variable, and it
        // must be likely numerical; anything else yields an empty list.
        if (sniffedVariables.size() == 1 && numerical.size() == 1) {
            TTest1SampCard card = new TTest1SampCard();
            card.column = Suggester.toVariable(numerical.get(0));
            suggestions.add(new SuggestedCard("Student t-test", card));
        }
        return suggestions;
    }
}
