/*
 * Builds a grouping recipe's status from the default in-memory status plus one step. That step
 * warns for each key column that is a partition dimension of the first main input. The payload is
 * parsed once in the constructor, while compute reads the input dataset on each call. Two
 * protected hooks let subclasses change what is reported for no keys and for a partition key.
 */
package com.daltetra.dip.dataflow.exec.grouping;

import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.common.RecipeStatus;
import com.daltetra.dip.recipes.common.RecipeStatusComputer;
import com.daltetra.dip.recipes.consistency.RecipeCodes;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.util.DatasetLocUtils;
import com.daltetra.dip.utils.JSON;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Checks of a grouping recipe's keys: none, or keys that are partition columns of the main input.
 */
public class GroupingRecipeStatusComputer implements RecipeStatusComputer {
    @Autowired
    private DatasetsDAO datasetsDAO;

    protected final SerializedRecipe recipe;
    protected final GroupingRecipePayloadParams params;

    public GroupingRecipeStatusComputer(SerializedRecipe recipe, String payload) {
        // Autowiring runs in the constructor so that datasetsDAO is set before compute uses it.
        SpringUtils.getInstance().autowire(this);
        this.recipe = recipe;
        this.params = JSON.parse(payload, GroupingRecipePayloadParams.class);
    }

    @Override
    public RecipeStatus compute() throws Exception {
        RecipeStatus status = RecipeMeta.defaultStatusComputer("DSS", "DSS", "MEMORY", "In-memory", "DSS").compute();
        RecipeStatus.StepStatus step = new RecipeStatus.StepStatus();
        if (params.keys == null || params.keys.isEmpty()) {
            handleNoKey(step);
        } else {
            // Stays empty when there is no main input, the dataset is not found or it is not
            // partitioned, so in those cases no key warns.
            List<String> dimensions = List.of();
            List<SerializedRecipe.RecipeInput> inputs = recipe.getInputsForRole("main");
            if (!inputs.isEmpty()) {
                // Only the first main input is checked, and its ref is resolved against the
                // recipe's project key.
                SerializedDataset input = datasetsDAO.getOrNull(DatasetLocUtils.resolveSmart(recipe.projectKey, inputs.get(0).ref));
                if (input != null && input.partitioning != null && input.partitioning.isPartitioned()) {
                    dimensions = input.partitioning.getDimensionNames();
                }
            }
            for (GroupingRecipePayloadParams.GroupingKey key : params.keys) {
                // Each listed key is checked on its own, so a key listed twice warns twice.
                if (dimensions.contains(key.column)) {
                    handlePartitionUsedAsGroupKey(step, key.column);
                }
            }
        }
        return status.withStep(step);
    }

    /** A grouping without key aggregates the whole input: nothing to report. */
    protected void handleNoKey(RecipeStatus.StepStatus stepStatus) {
    }

    protected void handlePartitionUsedAsGroupKey(RecipeStatus.StepStatus stepStatus, String col) {
        stepStatus.withWarning(RecipeCodes.WARN_RECIPE_GROUPING_PARTITION_USED_AS_KEY,
                "\"" + col + "\" is a partition column. Be aware that the partitioning mechanism might override the output of this recipe.");
    }
}
