/*
 * Implemented by cards that accept a SplitBySpec through setColorBy.
 */
package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.worksheets.models.SplitBySpec;

public interface CardWithColorBy {
    void setColorBy(SplitBySpec spec);
}
