/*
 * Sets whether the confidence interval is shown, on a deep copy of each card that supports it. Any
 * other card is returned as the same instance.
 */
package com.daltetra.dip.eda.worksheets.cards.common.fixers;

import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithConfidenceInterval;
import com.daltetra.dip.utils.JSON;

/** Gives cards that can show a confidence interval a copy that shows it or not. */
public class ConfidenceIntervalFixer extends Fixer {
    private final boolean showConfidenceInterval;

    public ConfidenceIntervalFixer(boolean showConfidenceInterval) {
        this.showConfidenceInterval = showConfidenceInterval;
    }

    @Override
    public Card fix(Card card) {
        if (!(card instanceof CardWithConfidenceInterval)) return card;
        // Copying through JSON leaves the given card untouched, as Fixer requires; the setter then
        // acts on the copy only.
        Card copy = JSON.deepCopy(card);
        ((CardWithConfidenceInterval) copy).setShowConfidenceInterval(showConfidenceInterval);
        return copy;
    }
}
