package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A container card that shows sub-cards for each of its X columns. The sub-cards are built from
 * the X columns on each compile, and get the header's highlight filter.
 */
public abstract class AbstractHeaderCard extends AbstractCardContainer implements CardWithHighlight {
    public List<Variable> xColumns = new ArrayList<>();
    @Nullable
    public Filter highlightFilter;

    @Override
    public void setHighlightFilter(Filter filter) {
        highlightFilter = filter;
    }

    /** The sub-card of each X column, in the order of xColumns. */
    protected abstract List<Card> buildCards();

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        cards = buildCards();
        for (Card card : cards) {
            if (highlightFilter != null && card instanceof CardWithHighlight) {
                ((CardWithHighlight) card).setHighlightFilter(highlightFilter);
            }
        }
        return super.compileNoSplitNoFilter();
    }
}
