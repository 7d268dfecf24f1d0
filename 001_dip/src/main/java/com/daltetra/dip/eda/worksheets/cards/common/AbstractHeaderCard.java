package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.ArrayList;
import java.util.List;

/** A container card that shows sub-cards for each of its X columns. */
public abstract class AbstractHeaderCard extends AbstractCardContainer {
    public List<Variable> xColumns = new ArrayList<>();
}
