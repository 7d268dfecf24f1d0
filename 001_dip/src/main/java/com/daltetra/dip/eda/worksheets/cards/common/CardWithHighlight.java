package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.filtering.Filter;

/** Cards that can set apart the rows matching a filter. */
public interface CardWithHighlight {
    void setHighlightFilter(Filter filter);
}
