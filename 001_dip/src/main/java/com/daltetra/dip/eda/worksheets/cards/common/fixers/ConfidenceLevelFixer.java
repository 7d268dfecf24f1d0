/*
 * Sets one confidence level on a JSON deep copy of each card that takes a level. Any other card is
 * returned as it is, with no copy made.
 */
package com.daltetra.dip.eda.worksheets.cards.common.fixers;

import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithConfidenceLevel;
import com.daltetra.dip.utils.JSON;

/** Gives cards that show statistics at a confidence level a copy with this level. */
public class ConfidenceLevelFixer extends Fixer {
    private final double confidenceLevel;

    public ConfidenceLevelFixer(double confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    @Override
    public Card fix(Card card) {
        if (!(card instanceof CardWithConfidenceLevel)) return card;
        // The copy leaves the caller's card unchanged: a TTest1SampCard at 0.95 given a 0.99 fixer
        // comes back as a new card at 0.99.
        Card copy = JSON.deepCopy(card);
        ((CardWithConfidenceLevel) copy).setConfidenceLevel(confidenceLevel);
        return copy;
    }
}
