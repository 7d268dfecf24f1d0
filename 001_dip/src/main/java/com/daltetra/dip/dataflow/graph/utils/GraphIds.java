package com.daltetra.dip.dataflow.graph.utils;

import com.daltetra.dip.dataflow.graph.FlowLabelingTask;
import com.daltetra.dip.dataflow.graph.FlowRecipe;

/**
 * Ids of the runnable nodes in a flow graph, prefixed by their kind so that a recipe and a dataset
 * of the same name do not collide.
 */
public class GraphIds {
    private GraphIds() {
    }

    public static String forRecipe(FlowRecipe recipe) {
        return "recipe_" + recipe.getFullId();
    }

    public static String forLabelingTask(FlowLabelingTask task) {
        return "labelingtask_" + task.getFullId();
    }
}
