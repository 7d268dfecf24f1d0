package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.worksheets.models.Variable;

/** A card about one column. */
public abstract class UnivariateCard extends Card {
    public Variable column;
}
