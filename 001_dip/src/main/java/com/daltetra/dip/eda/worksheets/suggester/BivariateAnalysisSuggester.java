/*
 * Suggests a single bivariate header card when more than three variables are selected. One
 * variable is chosen as the y column and every other one becomes an x column, with the histogram,
 * mosaic plot and scatter plot all switched on.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class BivariateAnalysisSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        // Three or fewer variables give no suggestion. For example, four variables give one card
        // with three x columns.
        if (sniffedVariables.size() <= 3) {
            return Collections.emptyList();
        }

        final SniffedVariable ySniffedVariable = findYSniffedVariable(sniffedVariables);
        final Variable yVariable = Suggester.toVariable(ySniffedVariable);
        // Every element equal to the chosen y is excluded, and the remaining variables keep their
        // input order.
        final List<Variable> xVariables = sniffedVariables.stream()
            .filter(it -> !it.equals(ySniffedVariable))
            .map(Suggester::toVariable)
            .collect(Collectors.toList());

        final BivariateHeaderCard card = new BivariateHeaderCard();
        card.xColumns = xVariables;
        card.yColumn = yVariable;
        card.showHistogram = true;
        card.showMosaicPlot = true;
        card.showScatterPlot = true;

        SuggestedCard suggestion = new SuggestedCard("Bivariate analysis", card);
        return Collections.singletonList(suggestion);
    }

    /**
     * Chooses the y variable in three stages: the highest non-null entropy, else the lowest
     * cardinality above 1, else the first element. Stream max and min keep the earliest element on
     * ties.
     */
    private SniffedVariable findYSniffedVariable(List<SniffedVariable> sniffedVariables) {
        // Try to find the most uniformly distributed variable
        Optional<SniffedVariable> yCandidate = sniffedVariables.stream()
            .filter(it -> it.entropy != null)
            .max(Comparator.comparing(it -> it.entropy));

        if (yCandidate.isPresent()) {
            return yCandidate.get();
        }

        // Fallback to the most binary variable
        yCandidate = sniffedVariables.stream()
            .filter(it -> it.cardinality > 1)
            .min(Comparator.comparing(it -> it.cardinality));

        // For example, with no entropy and cardinalities 1, 5, 2, 3, the variable with cardinality
        // 2 is chosen. If every cardinality is 1 or less, the first variable is used, and the list
        // cannot be empty here because its size is above 3.
        return yCandidate.orElse(sniffedVariables.get(0));
    }

}
