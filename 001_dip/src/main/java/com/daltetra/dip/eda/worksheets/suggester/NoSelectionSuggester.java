/*
 * Builds up to two suggestions from all the given variables. The first is a univariate header over
 * every variable with more than one distinct value. The second is a Pearson correlation matrix
 * over the likely numerical ones.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.CorrelationMatrixCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** With no selection: a univariate analysis of the columns of more than one value, and the correlation matrix of the numerical columns when there are at least 2. */
public class NoSelectionSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        UnivariateHeaderCard header = new UnivariateHeaderCard();
        // Any kind of variable is kept, numerical, time or categorical, as long as its cardinality
        // is above 1. A constant column is left out.
        header.xColumns = sniffedVariables.stream().filter(v -> v.cardinality > 1).map(Suggester::toVariable).collect(Collectors.toList());
        // If every variable has at most one distinct value, the list is empty and no header card
        // is offered.
        if (!header.xColumns.isEmpty()) {
            suggestions.add(new SuggestedCard("Univariate analysis", header));
        }
        // Two numerical variables are enough here, while MultivariateSuggester needs three before
        // it offers a matrix.
        if (numerical.size() >= 2) {
            suggestions.add(new SuggestedCard("Correlation matrix", new CorrelationMatrixCard(
                    numerical.stream().map(Suggester::toVariable).collect(Collectors.toList()), CorrelationMatrixCard.CorrelationMetric.PEARSON, null)));
        }
        return suggestions;
    }
}
