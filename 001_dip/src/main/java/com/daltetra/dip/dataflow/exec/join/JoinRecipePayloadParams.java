/*
 * Holds the join recipe's settings: plain JoinInputDescBase virtual inputs, the joins between them
 * with their matching conditions, and, from the parent, the selected output columns.
 * JoinLikeRecipeSchemaComputer parses a JSON payload into this class. initializeJoinDesc seeds a
 * new recipe with one LEFT join of virtual input 0 with virtual input 1, with an empty condition
 * list.
 */
package com.daltetra.dip.dataflow.exec.join;

import com.daltetra.dip.dataflow.exec.joinlike.ConditionsMode;
import com.daltetra.dip.dataflow.exec.joinlike.JoinDescBase;
import com.daltetra.dip.dataflow.exec.joinlike.JoinInputDescBase;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipePayloadParams;
import com.daltetra.dip.dataflow.exec.joinlike.MatchingConditionBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the join recipe: joins of virtual inputs on column comparisons.
 */
public class JoinRecipePayloadParams extends JoinLikeRecipePayloadParams<JoinInputDescBase, JoinRecipePayloadParams.MatchingCondition, JoinRecipePayloadParams.JoinDesc> {

    /** A comparison of column1 with column2, e.g. "EQ" or "LT". */
    public static class MatchingCondition extends MatchingConditionBase {
        public String type = "EQ";

        @Override
        public boolean isEqualityCondition() {
            // Only the exact string "EQ" counts as equality. Any other type, including null or
            // "eq", gives false.
            return "EQ".equals(type);
        }
    }

    /** A join, "LEFT" unless set otherwise. */
    public static class JoinDesc extends JoinDescBase<MatchingCondition> {
        public String type = "LEFT";
        /**
         * How the conditions in on combine. It is AND unless the payload sets otherwise.
         */
        public ConditionsMode conditionsMode = ConditionsMode.AND;
    }

    /**
     * Joins in list order. Each one names its two sides by their position in the virtual inputs
     * list.
     */
    public List<JoinDesc> joins = new ArrayList<>();

    @Override
    public JoinInputDescBase newInputDesc() {
        return new JoinInputDescBase();
    }

    @Override
    public void initializeJoinDesc() {
        JoinDesc join = new JoinDesc();
        // Positions 0 and 1 of the virtual inputs, so this join assumes at least two of them
        // exist.
        join.table1 = 0;
        join.table2 = 1;
        // Appends, so a second call adds a second, identical join.
        joins.add(join);
    }
}
