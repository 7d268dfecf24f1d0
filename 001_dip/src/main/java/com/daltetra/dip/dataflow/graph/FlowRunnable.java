package com.daltetra.dip.dataflow.graph;

/**
 * A flow node that runs: a recipe or a labeling task.
 */
public abstract class FlowRunnable extends GraphNode {
    public abstract String getId();

    /** "projectKey.id" */
    public abstract String getFullId();

    /** The node's id in the flow graph */
    public abstract String getGraphId();

    public abstract String getName();

    public abstract String getType();

    public abstract String getProjectKey();
}
