package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.List;

/** A card about several columns. */
public abstract class MultivariateCard extends Card {
    public List<Variable> columns;
}
