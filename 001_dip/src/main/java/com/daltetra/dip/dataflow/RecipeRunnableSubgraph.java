package com.daltetra.dip.dataflow;

import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;

import java.util.List;

/**
 * The part of the flow a job activity runs: one recipe, the datasets it reads (sources) and the
 * ones it writes (targets).
 */
public class RecipeRunnableSubgraph {
    private final FlowRecipe recipe;
    private final List<FlowComputable> sources;
    private final List<FlowComputable> targets;

    public RecipeRunnableSubgraph(FlowRecipe recipe, List<FlowComputable> sources, List<FlowComputable> targets) {
        this.recipe = recipe;
        this.sources = sources;
        this.targets = targets;
    }

    public FlowRecipe getRecipe() {
        return recipe;
    }

    public List<FlowComputable> getSourceDatasets() {
        return sources;
    }

    public List<FlowComputable> getTargetDatasets() {
        return targets;
    }

    /** The only source; throws when the recipe does not read exactly one dataset. */
    public FlowDataset getSingleSourceDataset() {
        if (sources.size() != 1 || !(sources.get(0) instanceof FlowDataset)) {
            throw new IllegalStateException("Expected a single source dataset for " + recipe.getFullId() + ", got " + sources);
        }
        return (FlowDataset) sources.get(0);
    }
}
