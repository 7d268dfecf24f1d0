/*
 * Wraps a serialized recipe as a runnable flow node. The recipe name serves as both id and name,
 * and the project key plus name forms the full id. Generator checks are delegated to the recipe
 * type's meta, which is looked up in RecipeRegistry on each call. Partition dependency specs build
 * up in a mutable list that callers append to and read back. updateModel swaps the underlying
 * recipe without touching that list.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.graph.utils.GraphIds;
import com.daltetra.dip.dataflow.pdep.DimensionDependencySpec;
import com.daltetra.dip.recipes.RecipeRegistry;

import java.util.ArrayList;
import java.util.List;

public class FlowRecipe extends FlowRunnable {
    private SerializedRecipe model;

    private List<DimensionDependencySpec> partitionDeps = new ArrayList<>();

    public FlowRecipe(SerializedRecipe model) {
        this.model = model;
    }

    @Override
    public String getFullId() {
        return model.projectKey + "." + model.name;
    }

    @Override
    public String getGraphId() {
        return GraphIds.forRecipe(this);
    }

    @Override
    public String getName() {
        return model.name;
    }

    @Override
    public String getId() {
        return getName();
    }

    @Override
    public String getType() {
        return model.type;
    }

    @Override
    public String getProjectKey() {
        return model.projectKey;
    }

    public boolean isGenerator() {
        return RecipeRegistry.getMeta(model).isGenerator();
    }

    public GeneratorEvaluator getGeneratorEvaluator() {
        return RecipeRegistry.getMeta(model).getGeneratorEvaluator(model);
    }

    public boolean isNeverRecomputeExistingPartitions() {
        return model.neverRecomputeExistingPartitions;
    }

    public List<DimensionDependencySpec> getPartitionDeps() {
        // Returns the live list, not a copy, so changes made through it are seen by this node.
        return partitionDeps;
    }

    public void addPartitionDeps(DimensionDependencySpec dep) {
        this.partitionDeps.add(dep);
    }

    public SerializedRecipe getModel() {
        return model;
    }

    public void updateModel(SerializedRecipe sr) {
        this.model = sr;
    }

    /**
     * Recursion stops exactly when the recipe has redispatchPartitioning set.
     */
    public boolean mustStopRecursion() {
        return model.redispatchPartitioning;
    }
}
