/*
 * Restricts a compiled card to rows matching a filter. It wraps the card's plan in a
 * GroupedComputation over one SubsetGrouping, then unwraps that single group before delegating
 * buildResult to the wrapped card.
 */
package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.grouping.SubsetGrouping;
import com.daltetra.dip.eda.worksheets.cards.CardResult;

public class FilteredCompiledCardWrapper extends AbstractCompiledCard<GroupedComputation, GroupedComputation.GroupedComputationResult> {
    private final Filter filter;
    private final CompiledCard card;

    public FilteredCompiledCardWrapper(Filter filter, CompiledCard card) {
        this.filter = filter;
        this.card = card;
    }

    @Override
    public GroupedComputation getComputationPlan() {
        return new GroupedComputation(card.getComputationPlan(), new SubsetGrouping(filter));
    }

    @Override
    public CardResult buildResult(ComputationResult cr, ComputationResultDataStreamer dataStreamer) {
        ComputationResult innerCr;
        // An available result has exactly the filtered subset at index 0. An unavailable one is
        // passed through unchanged, so the wrapped card reports the unavailability itself.
        if (cr.isAvailable()) {
            innerCr = cr.asGrouped().results.get(0);
        } else {
            innerCr = cr;
        }
        return card.buildResult(innerCr, dataStreamer);
    }
}
