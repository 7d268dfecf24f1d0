/*
 * Base for cards that hold child cards. Compiling the container compiles each child once and runs
 * all child plans as one MultiComputation. On the way back, each child gets the sub-result at its
 * own position. The computation counts of that sub-result are copied onto the child's CardResult,
 * and subclasses combine the list of child results through buildContainerResult.
 */
package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.utils.JSON;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractCardContainer extends Card {

    /**
     * Positions match those used for plans and results, and an index out of range throws from
     * ArrayList.get.
     */
    public Card get(int idx) {
        return cards.get(idx);
    }

    public List<Card> cards = new ArrayList<>();

    /**
     * JSON.deepCopy leaves this container unchanged, and the copy then receives newCards as given.
     */
    public AbstractCardContainer withCards(List<Card> newCards) {
        AbstractCardContainer r = JSON.deepCopy(this);
        r.cards = newCards;
        return r;
    }

    /**
     * Receives one result per child, in the same order as cards.
     */
    protected abstract AbstractCardContainerResult buildContainerResult(List<CardResult> firstResults);

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        // Children are compiled once here, so the plan and the result builder work on the same
        // compiled objects.
        final List<CompiledCard> compiledChildCards = new ArrayList<>();
        for (Card child : cards) {
            compiledChildCards.add(child.compile());
        }

        // Make a multi computation
        return new AbstractCompiledCard<MultiComputation, MultiComputation.MultiComputationResult>() {
            @Override
            public MultiComputation getComputationPlan() {
                List<Computation> subComputations = new ArrayList<>();
                for (CompiledCard cc : compiledChildCards) {
                    subComputations.add(cc.getComputationPlan());
                }
                return new MultiComputation(subComputations);
            }

            @Override
            public AbstractCardContainerResult buildResult(ComputationResult abstractResult,
                                                           ComputationResultDataStreamer dataStreamer) {
                // For each computation result, create a card result (from available result or for unavailable result)
                List<ComputationResult> individualCardComputationResults = new ArrayList<>();
                if (abstractResult.isAvailable()) {
                    Iterables.addAll(individualCardComputationResults, abstractResult.asMulti());
                } else {
                    // When the whole MultiComputation is unavailable, each child receives that
                    // same result and builds its own unavailable card. For example, 3 children get
                    // 3 references to one result.
                    Iterables.addAll(individualCardComputationResults, Collections.nCopies(compiledChildCards.size(), abstractResult));
                }

                List<CardResult> firstResults = new ArrayList<>();
                for (int cardPosition = 0; cardPosition < cards.size(); cardPosition++) {
                    CompiledCard compiledCard = compiledChildCards.get(cardPosition);
                    CardResult firstResult = compiledCard.buildResult(individualCardComputationResults.get(cardPosition), dataStreamer);
                    // Counts come from each child's own sub-result, not from the container's
                    // result.
                    ComputationResult.ComputationCounts computationCounts = individualCardComputationResults.get(cardPosition).getComputationCounts();
                    firstResult.computationCount = computationCounts.computationsCount;
                    firstResult.notComputedCount= computationCounts.notComputedCount;
                    firstResult.failedComputationsCount = computationCounts.failedComputationsCount;
                    firstResults.add(firstResult);
                }
                return buildContainerResult(firstResults);
            }
        };

    }

    /**
     * results holds the child card results, one per child.
     */
    public static abstract class AbstractCardContainerResult extends CardResult {
        public List<CardResult> results;
    }
}
