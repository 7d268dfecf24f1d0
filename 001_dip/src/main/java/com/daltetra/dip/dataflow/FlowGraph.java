package com.daltetra.dip.dataflow;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowLabelingTask;
import com.daltetra.dip.dataflow.graph.FlowManagedFolder;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.dataflow.graph.GraphNode;
import com.daltetra.dip.labeling.LabelingTask;
import com.daltetra.dip.managedfolder.ManagedFolder;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The flow of a project: its datasets and recipes, each recipe after the datasets it reads and
 * before the ones it writes. Datasets of other projects that a recipe reads are nodes too.
 */
public class FlowGraph {
    private final Map<String, FlowDataset> datasets = new LinkedHashMap<>();
    private final Map<String, FlowRecipe> recipes = new LinkedHashMap<>();
    private final Map<String, FlowManagedFolder> folders = new LinkedHashMap<>();
    private final Map<String, FlowLabelingTask> labelingTasks = new LinkedHashMap<>();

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

    /** Adds the dataset's node, pinned to the dataset. */
    public FlowDataset addDataset(Dataset dataset) {
        FlowDataset fd = new FlowDataset(dataset);
        datasets.put(dataset.getFullName(), fd);
        return fd;
    }

    public FlowManagedFolder addFolder(ManagedFolder folder) {
        FlowManagedFolder ff = new FlowManagedFolder(folder);
        folders.put(folder.getFullId(), ff);
        return ff;
    }

    public FlowLabelingTask addLabelingTask(LabelingTask task) {
        FlowLabelingTask ft = new FlowLabelingTask(task);
        labelingTasks.put(ft.getFullId(), ft);
        return ft;
    }

    /** The folder's node, or null when it is not in the graph. */
    public FlowManagedFolder getFolder(String projectKey, String id) {
        return folders.get(projectKey + "." + id);
    }

    /** The labeling task's node, or null when it is not in the graph. */
    public FlowLabelingTask getLabelingTask(String projectKey, String id) {
        return labelingTasks.get(projectKey + "." + id);
    }

    /** All nodes: datasets, folders, recipes, then labeling tasks. */
    public List<GraphNode> getNodes() {
        List<GraphNode> nodes = new ArrayList<>(datasets.values());
        nodes.addAll(folders.values());
        nodes.addAll(recipes.values());
        nodes.addAll(labelingTasks.values());
        return nodes;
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
