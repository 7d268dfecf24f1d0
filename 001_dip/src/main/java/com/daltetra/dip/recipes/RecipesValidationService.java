package com.daltetra.dip.recipes;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.RecipeRunnableSubgraph;
import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.util.DatasetLocUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Builds the subgraphs on which recipes are checked and their schemas computed without a job.
 */
@Service
public class RecipesValidationService {
    /**
     * The recipe with its datasets: every input as a source and every output as a target, in role
     * then item order, with no partition selected.
     */
    public RecipeRunnableSubgraph getSampleSubgraph(FlowRecipe recipe) {
        SerializedRecipe sr = recipe.getModel();
        List<FlowComputable> sources = new ArrayList<>();
        for (String ref : sr.getInputRefs()) {
            sources.add(new FlowDataset(DatasetLocUtils.resolveSmart(sr.projectKey, ref).toString()));
        }
        List<FlowComputable> targets = new ArrayList<>();
        for (String ref : sr.getOutputRefs()) {
            targets.add(new FlowDataset(DatasetLocUtils.resolveSmart(sr.projectKey, ref).toString()));
        }
        return new RecipeRunnableSubgraph(recipe, sources, targets);
    }
}
