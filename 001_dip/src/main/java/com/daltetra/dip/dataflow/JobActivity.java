package com.daltetra.dip.dataflow;

/**
 * One activity of a job: running a recipe on its subgraph.
 */
public class JobActivity {
    private final RecipeRunnableSubgraph subgraph;

    public JobActivity(RecipeRunnableSubgraph subgraph) {
        this.subgraph = subgraph;
    }

    public RecipeRunnableSubgraph getSubgraph() {
        return subgraph;
    }

    /** "projectKey.recipe" of the recipe run */
    public String id() {
        return subgraph.getRecipe().getFullId();
    }
}
