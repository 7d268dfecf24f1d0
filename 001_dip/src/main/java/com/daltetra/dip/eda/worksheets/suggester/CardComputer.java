package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Computes the cards of items in one plan of the runner. Each item gets back the card as it was
 * compiled (a header card then holds its sub-cards, which its results follow) and its result,
 * with the counts of its own computations.
 */
public class CardComputer {
    private final ComputationRunner runner;

    public CardComputer(ComputationRunner runner) {
        this.runner = runner;
    }

    public <T> void computeCards(List<T> items, Function<T, Card> getCard, BiConsumer<T, Card> setCard,
                                 BiConsumer<T, CardResult> setResult) throws Exception {
        List<CompiledCard> compiled = new ArrayList<>();
        List<Computation> plans = new ArrayList<>();
        for (T item : items) {
            CompiledCard cc = getCard.apply(item).compile();
            compiled.add(cc);
            plans.add(cc.getComputationPlan());
        }
        MultiComputation.MultiComputationResult results = runner.compute(new MultiComputation(plans)).asMulti();
        for (int i = 0; i < items.size(); i++) {
            ComputationResult cr = results.get(i);
            CardResult result = compiled.get(i).buildResult(cr, runner.getDataStreamer());
            ComputationResult.ComputationCounts counts = cr.getComputationCounts();
            result.computationCount = counts.computationsCount;
            result.notComputedCount = counts.notComputedCount;
            result.failedComputationsCount = counts.failedComputationsCount;
            setCard.accept(items.get(i), getCard.apply(items.get(i)));
            setResult.accept(items.get(i), result);
        }
    }
}
