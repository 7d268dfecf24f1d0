package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.recipes.common.RecipeStatus;

import java.util.List;

/**
 * A recipe step status that also carries a list of duplicates.
 */
public class ColumnsStepStatus extends RecipeStatus.StepStatus {
	public List<Duplicate> duplicates;
}
