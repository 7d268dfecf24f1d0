package com.daltetra.dip.dataflow.exec.grouping;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the grouping recipe: the key columns (aggregations are not read by the checks).
 */
public class GroupingRecipePayloadParams {
    public static class GroupingKey {
        public String column;
    }

    public List<GroupingKey> keys = new ArrayList<>();
}
