package com.daltetra.dip.docgen.flow;

import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.FlowGraph;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.GraphNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * What the placeholders of a flow document read: the project's flow graph and its datasets.
 */
public class FlowDocumentContext {
    private final FlowGraph flowGraph;
    private final DatasetsDAO datasetsDAO;

    public FlowDocumentContext(FlowGraph flowGraph, DatasetsDAO datasetsDAO) {
        this.flowGraph = flowGraph;
        this.datasetsDAO = datasetsDAO;
    }

    public FlowGraph getProjectFlowGraph() {
        return flowGraph;
    }

    public List<SerializedDataset> getSerializedDatasets(List<FlowDataset> datasets) {
        List<SerializedDataset> out = new ArrayList<>();
        for (FlowDataset fd : datasets) {
            try {
                out.add(fd.getSerializedMandatoryUnsafe(datasetsDAO));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    /**
     * The graph's nodes of a class in flow order: a node comes after the nodes it reads from; nodes with no
     * order between them keep the graph's order.
     */
    public <T extends GraphNode> List<T> getSortedFlowNodes(Class<T> clazz) {
        Set<GraphNode> nodes = new LinkedHashSet<>(flowGraph.getNodes());
        Set<GraphNode> sorted = new LinkedHashSet<>();
        for (GraphNode n : flowGraph.getNodes()) {
            visit(n, nodes, sorted);
        }
        return sorted.stream().filter(clazz::isInstance).map(clazz::cast).collect(Collectors.toList());
    }

    private static void visit(GraphNode n, Set<GraphNode> nodes, Set<GraphNode> sorted) {
        if (!nodes.remove(n)) {
            return; // already placed, being placed (a cycle) or not in the graph
        }
        for (GraphNode p : n.getPredecessors()) {
            visit(p, nodes, sorted);
        }
        sorted.add(n);
    }
}
