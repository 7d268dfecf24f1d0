package com.daltetra.dip.dataflow.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the flow graph, linked to the nodes it feeds (successors) and the nodes it reads
 * (predecessors).
 */
public abstract class GraphNode {
    private final List<GraphNode> successors = new ArrayList<>();
    private final List<GraphNode> predecessors = new ArrayList<>();

    public List<GraphNode> getSuccessors() {
        return successors;
    }

    public List<GraphNode> getPredecessors() {
        return predecessors;
    }

    /** Links this node to one it feeds, both ways. */
    public void addSuccessor(GraphNode next) {
        successors.add(next);
        next.predecessors.add(this);
    }
}
