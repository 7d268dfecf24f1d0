package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.RecipeRunnerWithPayload;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.recipes.RecipeRunner;

/** Base of the runners of recipes that apply a saved model: the activity and the recipe run. */
public abstract class AbstractScoringRecipeRunner implements RecipeRunner, RecipeRunnerWithPayload {
    protected final JobActivity activity;
    protected final FlowRecipe recipe;

    public AbstractScoringRecipeRunner(JobActivity activity) {
        this.activity = activity;
        this.recipe = activity.getSubgraph().getRecipe();
    }
}
