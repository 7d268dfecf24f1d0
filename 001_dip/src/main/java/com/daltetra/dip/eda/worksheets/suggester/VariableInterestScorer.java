/*
 * Ranks the unselected variables by how interesting they look on their own, and attaches a
 * histogram card to each. score() walks the list given to the constructor and skips selected
 * variables. For each remaining one it builds a score with a one-line explanation, then sorts the
 * results by totalScore, which here always equals individualScore. Each call rebuilds the list
 * from scratch.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.UnivariateCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.CategoricalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.NumericalHistogramCard;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedVariable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Scores the variables not selected, most interesting first, each with its histogram card: a
 * constant column scores 0, a numerical or time one 1, a categorical one the entropy of its values (1
 * when they are evenly spread).
 */
public class VariableInterestScorer {
    private final List<SniffedVariable> sniffedVariables;

    public VariableInterestScorer(List<SniffedVariable> sniffedVariables) {
        this.sniffedVariables = sniffedVariables;
    }

    public List<SuggestedVariable> score() {
        List<SuggestedVariable> scored = new ArrayList<>();
        for (SniffedVariable v : sniffedVariables) {
            if (v.isSelected()) continue;
            SuggestedVariable s = new SuggestedVariable();
            Variable variable = Suggester.toVariable(v);
            s.name = v.name;
            s.type = variable.type;
            s.explanations = new ArrayList<>();
            // Checked first, so a constant column scores 0 whatever its type. A column with no
            // distinct values (cardinality 0) lands here too.
            if (v.cardinality <= 1) {
                s.individualScore = 0.0;
                s.explanations.add("Has a single value");
            } else if (v.isLikelyCategorical()) {
                s.individualScore = v.entropy;
                s.explanations.add(String.format("%d distinct values, spread at %.0f%% of evenly", v.cardinality, 100 * v.entropy));
            } else {
                s.individualScore = 1.0;
                s.explanations.add((v.isLikelyTime() ? "Time" : "Numerical") + ", with " + v.cardinality + " distinct values");
            }
            s.totalScore = s.individualScore;
            // The card type follows toVariable: a continuous variable gets a numerical histogram,
            // anything else a categorical one, including a time column that is not likely
            // numerical.
            UnivariateCard card = variable.type == Variable.Type.CONTINUOUS ? new NumericalHistogramCard() : new CategoricalHistogramCard();
            card.column = variable;
            s.card = card;
            scored.add(s);
        }
        // Negating the score puts high scores first. List.sort is stable, so equal scores keep
        // their input order.
        scored.sort(Comparator.comparing((SuggestedVariable s) -> -s.totalScore));
        return scored;
    }
}
