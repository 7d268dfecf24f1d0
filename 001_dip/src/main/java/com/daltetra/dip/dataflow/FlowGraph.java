package com.daltetra.dip.dataflow;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The flow of a project: its datasets and recipes, each recipe after the datasets it reads and
 * before the ones it writes. Datasets of other projects that a recipe reads are nodes too.
 */
public class FlowGraph {
    private final Map<String, FlowDataset> datasets = new LinkedHashMap<>();
    private final Map<String, FlowRecipe> recipes = new LinkedHashMap<>();

    /** Reads the project's datasets and recipes through the attached transaction. */
    public static FlowGraph build(String projectKey, DatasetsDAO datasetsDAO, RecipesDAO recipesDAO) throws IOException {
        FlowGraph g = new FlowGraph();
        for (String name : datasetsDAO.listNames(projectKey)) {
            g.datasetNode(projectKey + "." + name);
        }
        for (String name : recipesDAO.listNames(projectKey)) {
            SerializedRecipe sr = recipesDAO.getMandatory(projectKey, name);
            FlowRecipe fr = new FlowRecipe(sr);
            g.recipes.put(fr.getFullId(), fr);
            for (String ref : sr.getInputRefs()) {
                g.datasetNode(DatasetLocUtils.resolveSmart(projectKey, ref).toString()).addSuccessor(fr);
            }
            for (String ref : sr.getOutputRefs()) {
                fr.addSuccessor(g.datasetNode(DatasetLocUtils.resolveSmart(projectKey, ref).toString()));
            }
        }
        return g;
    }

    private FlowDataset datasetNode(String fullName) {
        return datasets.computeIfAbsent(fullName, FlowDataset::new);
    }

    /** The dataset's node, or null when it is not in the graph. */
    public FlowDataset getDataset(String projectKey, String name) {
        return datasets.get(projectKey + "." + name);
    }

    public FlowRecipe getRecipe(String projectKey, String name) {
        return recipes.get(projectKey + "." + name);
    }

    public Collection<FlowDataset> getDatasets() {
        return datasets.values();
    }

    public Collection<FlowRecipe> getRecipes() {
        return recipes.values();
    }
}
