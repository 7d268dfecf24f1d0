/*
 * Removes univariate suggestions already covered by a bivariate card in the same list.
 * Box-plot-only numerical histograms are checked against bivariate box plots, and univariate
 * frequency tables against bivariate frequency tables. cleanRedundantSuggestions first rebuilds
 * both pairing sets from the whole list, then filters each suggestion against them, so list order
 * does not affect the result. The pairing sets live in the instance and are reset at the start of
 * each call.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.UnivariateCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateBoxPlotCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.NumericalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class BivariateSuggestionCleaner {

    /**
     * Column-name pairings taken from bivariate box plot cards, recorded in both directions.
     */
    private final BivariatePairing boxPlot2dPairing = new BivariatePairing();
    private final BivariatePairing frequencyTable2dPairing = new BivariatePairing();

    public List<SuggestedCard> cleanRedundantSuggestions(List<SuggestedCard> suggestions) {
        // Pairings are gathered from the whole list before filtering, because a univariate card
        // may appear before its bivariate counterpart.
        computePairings(suggestions);
        return suggestions.stream()
            .filter(it -> !isRedundant(it))
            .collect(Collectors.toList());
    }

    private void computePairings(List<SuggestedCard> suggestions) {
        // Clearing drops pairings left over from an earlier call on this instance.
        boxPlot2dPairing.clear();
        frequencyTable2dPairing.clear();

        for (SuggestedCard suggestion : suggestions) {
            if (suggestion.card instanceof BivariateBoxPlotCard) {
                BivariateBoxPlotCard card = (BivariateBoxPlotCard) suggestion.card;
                boxPlot2dPairing.addPairingFrom(card);

            } else if (suggestion.card instanceof BivariateFrequencyTableCard) {
                BivariateFrequencyTableCard card = (BivariateFrequencyTableCard) suggestion.card;
                frequencyTable2dPairing.addPairingFrom(card);
            }
        }
    }

    private boolean isRedundant(SuggestedCard suggestion) {
        /*
         * Univariate card containing only a box plot component is redundant with
         * a 2-dimensional boxplot on the same variables.
         */

        if (suggestion.card instanceof NumericalHistogramCard) {
            NumericalHistogramCard card = (NumericalHistogramCard) suggestion.card;

            // Only histograms showing nothing but a box plot can be redundant; fuller histograms
            // are always kept.
            if (card.isBoxPlotOnly()) {
                return boxPlot2dPairing.containsSamePairingThan(card);
            } else {
                return false;
            }

        } else if (suggestion.card instanceof UnivariateFrequencyTableCard) {
            UnivariateFrequencyTableCard card = (UnivariateFrequencyTableCard) suggestion.card;
            // A univariate frequency table is dropped whenever its column and split column match
            // any bivariate frequency table.
            return frequencyTable2dPairing.containsSamePairingThan(card);
        }

        return false;
    }

    private static class BivariatePairing {
        /**
         * Maps a column name to the set of column names it was paired with. Every pair is stored
         * under both names.
         */
        private final Map<String, Set<String>> state = new HashMap<>();

        /**
         * Removes all pairings from the state
         */
        void clear() {
            state.clear();
        }

        /**
         * Add all pairings from the card in the state.
         * This updates the internal state.
         */
        void addPairingFrom(BivariateCard card) {
            String yColumnName = card.yColumn.name;
            String xColumnName = card.xColumn.name;
            // Storing both directions makes a lookup match whichever side the univariate column
            // sat on. For example, x=price and y=color gives {price:{color}, color:{price}}, so
            // price split by color and color split by price both match.
            addPairing(yColumnName, xColumnName);
            addPairing(xColumnName, yColumnName);
        }

        private void addPairing(String response, String factor) {
            // The set is created on first use, and a repeated pair is absorbed by the set.
            if (!state.containsKey(response)) {
                state.put(response, new HashSet<>());
            }
            state.get(response).add(factor);
        }

        /**
         * Indicates if there is pairings from the state that are also in the provided
         * card.
         */
        boolean containsSamePairingThan(UnivariateCard card) {
            // A univariate card with no split has no pairing and is never treated as redundant.
            if (card.splitBy == null) {
                return false;
            }

            String candidateResponse = card.column.name;
            String candidateFactor = card.splitBy.groupingColumn.name;

            // Matching uses column names only, not the variable types.
            return state.containsKey(candidateResponse) && state.get(candidateResponse).contains(candidateFactor);
        }
    }

}
