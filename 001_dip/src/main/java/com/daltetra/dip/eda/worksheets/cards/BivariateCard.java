package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.worksheets.models.Variable;

/** A card about a pair of columns. */
public abstract class BivariateCard extends Card {
    public Variable xColumn;
    public Variable yColumn;
}
