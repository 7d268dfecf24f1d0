package com.daltetra.dip.eda.worksheets.cards.common.fixers;

import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithHighlight;
import com.daltetra.dip.utils.JSON;

import javax.annotation.Nullable;

/** Gives cards that can set apart rows a copy highlighting the rows of the filter (none when null). */
public class HighlightingFixer extends Fixer {
    @Nullable
    private final Filter highlightFilter;

    public HighlightingFixer(@Nullable Filter highlightFilter) {
        this.highlightFilter = highlightFilter;
    }

    @Override
    public Card fix(Card card) {
        if (!(card instanceof CardWithHighlight)) return card;
        Card copy = JSON.deepCopy(card);
        ((CardWithHighlight) copy).setHighlightFilter(highlightFilter);
        return copy;
    }
}
