package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.dataflow.exec.joinlike.JoinDescBase;
import com.daltetra.dip.dataflow.exec.joinlike.JoinInputDescBase;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipePayloadParams;
import com.daltetra.dip.dataflow.exec.joinlike.MatchingConditionBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the geojoin recipe: joins[{table1, table2, on[{column1, column2}]}] between its
 * virtual inputs.
 */
public class GeoJoinRecipePayloadParams extends JoinLikeRecipePayloadParams<JoinInputDescBase, GeoJoinRecipePayloadParams.MatchingCondition, GeoJoinRecipePayloadParams.JoinDesc> {

    /** A spatial condition between a geometry column of each table; never an equality. */
    public static class MatchingCondition extends MatchingConditionBase {
        @Override
        public boolean isEqualityCondition() {
            return false;
        }
    }

    public static class JoinDesc extends JoinDescBase<MatchingCondition> {
    }

    public List<JoinDesc> joins = new ArrayList<>();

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
