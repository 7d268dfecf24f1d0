/*
 * Applies the assistant's settings to a card. The confidence level, the show-confidence-interval
 * flag and the highlight filter each become a fixer, and the three fixers are chained in that
 * order. The chain is then attached to the card's own fixer, and the combined fixer is run on the
 * card.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.common.fixers.ConfidenceIntervalFixer;
import com.daltetra.dip.eda.worksheets.cards.common.fixers.ConfidenceLevelFixer;
import com.daltetra.dip.eda.worksheets.cards.common.fixers.Fixer;
import com.daltetra.dip.eda.worksheets.cards.common.fixers.HighlightingFixer;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.AssistantSettings;

import java.util.Objects;

public class AssistantSettingsCardFixer extends Fixer {

    private final AssistantSettings assistantSettings;

    public AssistantSettingsCardFixer(AssistantSettings assistantSettings) {
        // A null settings object fails here with a NullPointerException at construction, so fix
        // never has to check for it.
        this.assistantSettings = Objects.requireNonNull(assistantSettings);
    }

    @Override
    public Card fix(Card card) {
        // The chain is rebuilt on every call, so each fix reads the settings fields as they are at
        // that moment.
        Fixer fixerChain = new ConfidenceLevelFixer(assistantSettings.confidenceLevel)
            .then(new ConfidenceIntervalFixer(assistantSettings.showConfidenceInterval))
            .then(new HighlightingFixer(assistantSettings.highlightFilter));

        // The card's own fixer is combined with the settings chain through thenRecursive. The card
        // returned is whatever that combined fixer produces for this card.
        return card.getFixer()
            .thenRecursive(fixerChain)
            .fix(card);
    }

}
