/*
 * Wraps a labeling task as a runnable flow node. The id and name come straight from the task, the
 * full id joins the project key and task id with a dot, and GraphIds computes the graph id.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.dataflow.graph.utils.GraphIds;
import com.daltetra.dip.labeling.LabelingTask;

public class FlowLabelingTask extends FlowRunnable {
    private LabelingTask labelingTask;

    public FlowLabelingTask(LabelingTask labelingTask) {
        this.labelingTask = labelingTask;
    }

    @Override
    public String getId() {
        return labelingTask.id;
    }

    @Override
    public String getFullId() {
        return labelingTask.projectKey + "." + labelingTask.id;
    }

    @Override
    public String getGraphId() {
        return GraphIds.forLabelingTask(this);
    }

    @Override
    public String getName() {
        return labelingTask.name;
    }

    public LabelingTask getLabelingTask() {
        return labelingTask;
    }

    @Override
    public String getProjectKey() {
        return labelingTask.projectKey;
    }

    /**
     * Every labeling node returns this fixed type string, whatever the task contains.
     */
    @Override
    public String getType() {
        return "labeling";
    }
}
