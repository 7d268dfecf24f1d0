package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.List;

/** Suggests cards for the given variables (the selected ones, or all of them with no selection). */
public interface Suggester {
    List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables);

    /** Continuous when the variable is likely numerical, else categorical. */
    static Variable toVariable(SniffedVariable v) {
        return v.isLikelyNumerical() ? toContinuousVariable(v) : toCategoricalVariable(v);
    }

    static Variable toCategoricalVariable(SniffedVariable v) {
        return new Variable(v.name, Variable.Type.CATEGORICAL);
    }

    static Variable toContinuousVariable(SniffedVariable v) {
        return new Variable(v.name, Variable.Type.CONTINUOUS);
    }
}
