package com.daltetra.dip.dataflow.exec.fuzzyjoin;

import com.daltetra.dip.dataflow.exec.joinlike.JoinDescBase;
import com.daltetra.dip.dataflow.exec.joinlike.JoinInputDescBase;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipePayloadParams;
import com.daltetra.dip.dataflow.exec.joinlike.MatchingConditionBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the fuzzy join recipe: one join of two virtual inputs on column distances.
 */
public class FuzzyJoinRecipePayloadParams extends JoinLikeRecipePayloadParams<JoinInputDescBase, FuzzyJoinRecipePayloadParams.MatchingCondition, FuzzyJoinRecipePayloadParams.JoinDesc> {

    /** column1 matches column2 when their distance is within the threshold; "EXACT" is equality. */
    public static class MatchingCondition extends MatchingConditionBase {
        public String distanceType = "EXACT";
        public double threshold;

        @Override
        public boolean isEqualityCondition() {
            return "EXACT".equals(distanceType);
        }
    }

    public static class JoinDesc extends JoinDescBase<MatchingCondition> {
        public String type = "LEFT";
    }

    public List<JoinDesc> joins = new ArrayList<>();
    /** Also write the distances and the matched values */
    public boolean debugMode;

    /** The recipe's (single) join. */
    public JoinDesc getJoinDescriptor() {
        return joins.get(0);
    }

    @Override
    public JoinInputDescBase newInputDesc() {
        return new JoinInputDescBase();
    }

    @Override
    public void initializeJoinDesc() {
        JoinDesc join = new JoinDesc();
        join.table1 = 0;
        join.table2 = 1;
        joins.add(join);
    }
}
