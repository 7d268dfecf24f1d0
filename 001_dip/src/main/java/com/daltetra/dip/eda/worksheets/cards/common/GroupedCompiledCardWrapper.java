/*
 * Splits a compiled card by a SplitBySpec. The wrapped plan runs once per group of
 * splitBy.asGrouping(), and buildResult builds one child CardResult per group. These are bundled
 * with the group filters in a GroupedCardResult. Unlike the filtered wrapper, an unavailable outer
 * result becomes an unavailable card here instead of reaching the wrapped card.
 */
package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.FailedResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.models.SplitBySpec;
import com.daltetra.dip.utils.DKULogger;

import java.util.ArrayList;
import java.util.List;

public class GroupedCompiledCardWrapper extends AbstractCompiledCard<Computation, AvailableResult> {
    private final SplitBySpec splitBy;
    private final CompiledCard card;

    public GroupedCompiledCardWrapper(SplitBySpec splitBy, CompiledCard card) {
        this.splitBy = splitBy;
        this.card = card;
    }

    @Override
    public Computation getComputationPlan() {
        return new GroupedComputation(card.getComputationPlan(), splitBy.asGrouping());
    }

    @Override
    public CardResult buildResult(ComputationResult cr, ComputationResultDataStreamer dataStreamer) {
        // A failure keeps the result's message and code. A not-computed result gets a fixed
        // message and no code. Any other result is treated as grouped.
        if (cr.isFailed()) {
            FailedResult fr = cr.asFailed();
            return new CardResult.UnavailableCardResult(CardResult.UnavailabilityReason.FAILURE, fr.message, fr.code);
        } else if (cr.isNotComputed()) {
            return new CardResult.UnavailableCardResult(CardResult.UnavailabilityReason.NOT_COMPUTED, "Not computed", null);
        }

        List<CardResult> seriesResults = new ArrayList<>();
        for (GroupedComputation.GroupResult gr : cr.asGrouped()) {
            // Each group's result, even an unavailable one, goes to the wrapped card, which
            // decides how to show it. That group's computation counts are then copied onto it.
            CardResult firstResult = card.buildResult(gr.result, dataStreamer);
            ComputationResult.ComputationCounts computationCounts = gr.result.getComputationCounts();
            firstResult.computationCount = computationCounts.computationsCount;
            firstResult.notComputedCount= computationCounts.notComputedCount;
            firstResult.failedComputationsCount = computationCounts.failedComputationsCount;
            seriesResults.add(firstResult);
        }

        // Filters and child results are paired by position, so the grouped result's iteration
        // order must match listFilters.
        return new GroupedCardResult(cr.asGrouped().groups.listFilters(), seriesResults);
    }

    /**
     * groups and results have the same length, one entry per split group.
     */
    public static class GroupedCardResult extends CardResult {
        public static final String TYPE = "groups";
        public List<Filter> groups;
        public List<CardResult> results;

        public GroupedCardResult(List<Filter> groups, List<CardResult> results) {
            this.groups = groups;
            this.results = results;
        }

        private GroupedCardResult() {

        }
    }

    private static DKULogger logger = DKULogger.getLogger("dip.eda.worksheets.grouping");
}
