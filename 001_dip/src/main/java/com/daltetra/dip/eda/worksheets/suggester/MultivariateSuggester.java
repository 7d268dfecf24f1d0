/*
 * Suggests a Pearson correlation matrix for three or more likely numerical variables. It adds a
 * 3-D scatter plot when there are exactly three. Non-numerical variables in the input are ignored.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.CorrelationMatrixCard;
import com.daltetra.dip.eda.worksheets.cards.ScatterPlot3DCard;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** For three numerical variables or more, their correlation matrix; for exactly three, a 3-D scatter plot. */
public class MultivariateSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        // There is no check on the total count here. Two categorical variables beside three
        // numerical ones still yield both cards.
        if (numerical.size() >= 3) {
            List<Variable> columns = numerical.stream().map(Suggester::toVariable).collect(Collectors.toList());
            // The correlation matrix and the 3-D scatter plot receive the same columns list
            // instance.
            suggestions.add(new SuggestedCard("Correlation matrix", new CorrelationMatrixCard(columns, CorrelationMatrixCard.CorrelationMetric.PEARSON, null)));
            if (numerical.size() == 3) {
                suggestions.add(new SuggestedCard("3D scatter plot", new ScatterPlot3DCard(columns)));
            }
        }
        return suggestions;
    }
}
