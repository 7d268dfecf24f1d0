/*
 * Suggests a one-way ANOVA card when the selection is exactly one likely numerical variable plus
 * one categorical variable with at least two distinct values.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.OneWayAnovaCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A one-way ANOVA of a numerical variable across the values of a categorical one of more than one value. */
public class NSampleTestSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        // cardinality > 1 also admits two-valued factors. A numerical variable with a factor of 2
        // values therefore meets the KSSuggester condition as well, and gets both cards when both
        // suggesters run.
        List<SniffedVariable> factors = sniffedVariables.stream().filter(v -> v.isLikelyCategorical() && v.cardinality > 1).collect(Collectors.toList());
        if (sniffedVariables.size() == 2 && numerical.size() == 1 && factors.size() == 1) {
            OneWayAnovaCard card = new OneWayAnovaCard();
            card.column = Suggester.toVariable(numerical.get(0));
            card.factorColumn = Suggester.toCategoricalVariable(factors.get(0));
            suggestions.add(new SuggestedCard("One-way ANOVA", card));
        }
        return suggestions;
    }
}
