/*
 * Suggests one univariate header card that covers every given variable, in input order.
 * Suggester.toVariable types each variable as continuous or categorical. An empty input yields an
 * empty list, so no header card without columns is ever suggested.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A univariate analysis header card of all the variables. */
public class UnivariateAnalysisSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        if (!sniffedVariables.isEmpty()) {
            UnivariateHeaderCard card = new UnivariateHeaderCard();
            card.xColumns = sniffedVariables.stream().map(Suggester::toVariable).collect(Collectors.toList());
            suggestions.add(new SuggestedCard("Univariate analysis", card));
        }
        return suggestions;
    }
}
