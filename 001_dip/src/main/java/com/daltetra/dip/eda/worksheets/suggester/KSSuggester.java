/*
 * Suggests a two-sample test card when the selection is exactly one likely numerical variable plus
 * one categorical variable with exactly two distinct values.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.KsTest2SampCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A two-sample Kolmogorov-Smirnov test of a numerical variable between the two values of a categorical one. */
public class KSSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        // A categorical variable with 3 distinct values, or with 1, is not a factor here, so such
        // a pair gives no suggestion.
        List<SniffedVariable> factors = sniffedVariables.stream().filter(v -> v.isLikelyCategorical() && v.cardinality == 2).collect(Collectors.toList());
        // The two lists cannot hold the same variable. A likely numerical variable is never likely
        // categorical, so with two variables in total this means one of each.
        if (sniffedVariables.size() == 2 && numerical.size() == 1 && factors.size() == 1) {
            KsTest2SampCard card = new KsTest2SampCard();
            card.column = Suggester.toVariable(numerical.get(0));
            card.factorColumn = Suggester.toCategoricalVariable(factors.get(0));
            suggestions.add(new SuggestedCard("Kolmogorov-Smirnov test", card));
        }
        return suggestions;
    }
}
