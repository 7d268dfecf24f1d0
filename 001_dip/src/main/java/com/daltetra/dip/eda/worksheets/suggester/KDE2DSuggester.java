/*
 * Suggests a 2-D density card for a selection of exactly two variables that are both likely
 * numerical; anything else yields an empty list.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.compute.distributions.Distribution2D;
import com.daltetra.dip.eda.worksheets.cards.Fit2DDistributionCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A 2-D kernel density estimate of exactly two numerical variables. */
public class KDE2DSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        if (sniffedVariables.size() == 2 && numerical.size() == 2) {
            // The two numerical variables keep their input order as first and second. The two 200
            // values and a new KDE2D are passed to the card as given.
            suggestions.add(new SuggestedCard("2D density", new Fit2DDistributionCard(Suggester.toVariable(numerical.get(0)),
                    Suggester.toVariable(numerical.get(1)), 200, 200, new Distribution2D.KDE2D())));
        }
        return suggestions;
    }
}
