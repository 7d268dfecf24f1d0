/*
 * Compiles the given card, runs its computation plan and builds the card result. It returns all
 * three so that a plan, its raw output and the resulting card can be inspected together.
 */
package com.daltetra.dip.eda.worksheets.queries;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;

/** Computes a card and gives its plan and the raw result of the plan beside the card result. */
public class DebugCard extends InteractiveQuery {
    public Card card;

    @Override
    public DebugCardResult run(Schema schema, ComputationRunner computationRunner) throws Exception {
        CompiledCard compiled = card.compile();
        DebugCardResult result = new DebugCardResult();
        // The plan is taken once and reused for computing, so the returned computation is exactly
        // the one that produced computationResult.
        result.computation = compiled.getComputationPlan();
        result.computationResult = computationRunner.compute(result.computation);
        // The card result is built with the runner's data streamer. A failed computation is not
        // checked here; it is passed straight on to buildResult.
        result.cardResult = compiled.buildResult(result.computationResult, computationRunner.getDataStreamer());
        return result;
    }

    public static class DebugCardResult extends InteractiveQueryResult {
        public Computation computation;
        public ComputationResult computationResult;
        public CardResult cardResult;
    }
}
