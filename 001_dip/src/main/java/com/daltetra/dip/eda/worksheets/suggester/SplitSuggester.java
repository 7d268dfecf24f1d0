/*
 * Wraps other suggesters and reruns them once per splitting variable. Each categorical variable
 * with 2 to VERY_LOW_CARDINALITY values is taken out of the input in turn, and the inner
 * suggesters run on the rest. Every card they return is then either colored by or split by that
 * variable, and its name gets a suffix naming it.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithColorBy;
import com.daltetra.dip.eda.worksheets.models.SplitBySpec;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * For each categorical variable of very low cardinality (but more than one value), the inner
 * suggestions on the other variables, split by it (colored by it for cards that can color).
 */
public class SplitSuggester implements Suggester {
    private final List<Suggester> suggesters;

    public SplitSuggester(Suggester... suggesters) {
        // Arrays.asList wraps the varargs array as a fixed-size list. The inner suggesters run in
        // the order they were given.
        this.suggesters = Arrays.asList(suggesters);
    }

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        for (SniffedVariable split : sniffedVariables) {
            // A categorical variable with 2 to 5 distinct values is used as a split; one with 1 or
            // 6 is skipped.
            if (!split.isLikelyCategorical() || !split.hasVeryLowCardinality() || split.cardinality <= 1) continue;
            // Removal is by identity, so only this exact object is dropped. The inner suggesters
            // see one fewer variable, which changes their size checks: three selected variables
            // become two.
            List<SniffedVariable> others = sniffedVariables.stream().filter(v -> v != split).collect(Collectors.toList());
            SplitBySpec spec = new SplitBySpec(Suggester.toCategoricalVariable(split));
            for (Suggester suggester : suggesters) {
                for (SuggestedCard suggestion : suggester.suggestCards(others)) {
                    Card card = suggestion.card;
                    // The card returned by the inner suggester is changed in place, then rewrapped
                    // under the extended name.
                    if (card instanceof CardWithColorBy) {
                        ((CardWithColorBy) card).setColorBy(spec);
                    } else {
                        card.splitBy = spec;
                    }
                    suggestions.add(new SuggestedCard(suggestion.name + ", split by " + split.name, card));
                }
            }
        }
        return suggestions;
    }
}
