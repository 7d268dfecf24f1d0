/*
 * For exactly two variables that are both likely categorical with more than one distinct value,
 * suggests a single chi-square independence test card. Any other input yields an empty list.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.Chi2IndTestCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.Collections;
import java.util.List;

public class CategoricalTestSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        if (sniffedVariables.size() != 2) {
            return Collections.emptyList();
        }

        final SniffedVariable first = sniffedVariables.get(0);
        final SniffedVariable second = sniffedVariables.get(1);

        // Requiring a cardinality above 1 excludes constant columns. For example, cardinalities 3
        // and 1 give no suggestion.
        final boolean canSuggestChi2IndependenceTest = first.isLikelyCategorical() && first.cardinality > 1
                && second.isLikelyCategorical() && second.cardinality > 1;

        if (!canSuggestChi2IndependenceTest) {
            return Collections.emptyList();
        }

        // The variables are passed in input order and both are converted as categorical. The two
        // 5s and the false are the same for every suggestion.
        final Chi2IndTestCard card = new Chi2IndTestCard(
                Suggester.toCategoricalVariable(first),
                Suggester.toCategoricalVariable(second),
                5,
                5,
                false
        );
        final SuggestedCard suggestion = new SuggestedCard("Chi-square independence test", card);
        return Collections.singletonList(suggestion);
    }

}
