/*
 * Reuses the grouping recipe status checks for a distinct recipe and replaces their messages with
 * distinct-specific ones. A recipe with no distinct column gets a fatal status. A partition column
 * used as a key gets only a warning.
 */
package com.daltetra.dip.dataflow.exec.distinct;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.exec.grouping.GroupingRecipeStatusComputer;
import com.daltetra.dip.recipes.common.RecipeStatus;
import com.daltetra.dip.recipes.consistency.RecipeCodes;

public class DistinctRecipeStatusComputer extends GroupingRecipeStatusComputer {
    public DistinctRecipeStatusComputer(SerializedRecipe recipe, String payload) {
        // The payload is filtered through DistinctRecipeMeta before the parent constructor sees
        // it, so every inherited grouping check runs on the filtered form.
        super(recipe, DistinctRecipeMeta.filterPayload(payload));
    }

    @Override
    protected void handleNoKey(RecipeStatus.StepStatus stepStatus) {
        stepStatus.withFatal(RecipeCodes.ERR_RECIPE_DISTINCT_NO_KEY,
                "Distinct recipe requires at least one distinct column.");
    }

    @Override
    protected void handlePartitionUsedAsGroupKey(RecipeStatus.StepStatus stepStatus, String col) {
        stepStatus.withWarning(RecipeCodes.WARN_RECIPE_DISTINCT_PARTITION_USED_AS_KEY,
                "\"" + col
                        + "\" is a partition column. Be aware that the partitioning mechanism might override the output of this recipe.");
    }
}
