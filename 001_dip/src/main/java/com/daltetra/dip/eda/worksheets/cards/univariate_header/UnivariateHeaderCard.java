/*
 * A container card that expands into one histogram sub-card per column in xColumns and gathers
 * their results. buildCards picks each sub-card's type from the column's type.
 * buildContainerResult wraps the sub-card results, in the order received, into a
 * UnivariateHeaderCardResult.
 */
package com.daltetra.dip.eda.worksheets.cards.univariate_header;

import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.UnivariateCard;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractHeaderCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.ArrayList;
import java.util.List;

/** A histogram of each X column: numerical for a continuous column, of its values for a categorical one. */
public class UnivariateHeaderCard extends AbstractHeaderCard {
    public static final String TYPE = "univariate_header";

    @Override
    protected List<Card> buildCards() {
        List<Card> cards = new ArrayList<>();
        for (Variable x : xColumns) {
            // Every type but CONTINUOUS, that is CATEGORICAL, gets a categorical histogram of the
            // column's values.
            UnivariateCard card = x.type == Variable.Type.CONTINUOUS ? new NumericalHistogramCard() : new CategoricalHistogramCard();
            // Each sub-card gets the same Variable object as the header's xColumns entry, not a
            // copy made here.
            card.column = x;
            cards.add(card);
        }
        return cards;
    }

    @Override
    protected AbstractCardContainerResult buildContainerResult(List<CardResult> firstResults) {
        UnivariateHeaderCardResult r = new UnivariateHeaderCardResult();
        r.results = firstResults;
        return r;
    }

    public static class UnivariateHeaderCardResult extends AbstractCardContainerResult {
    }
}
