package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

import java.util.ArrayList;
import java.util.List;

/**
 * Related datasets, walked from the root: a node, then each edge from it, then each related node in turn.
 */
public class RelationshipGraph {
    final Node root;

    public RelationshipGraph(Node root) {
        this.root = root;
    }

    public void walk(Visitor visitor) {
        walk(root, visitor);
    }

    private static void walk(Node node, Visitor visitor) {
        node.accept(visitor);
        for (Edge edge : node.edges) {
            edge.accept(visitor);
        }
        for (Edge edge : node.edges) {
            walk(edge.relatedNode, visitor);
        }
    }

    /** One dataset: its columns, and the columns computed for it. */
    public static class Node implements Visitable {
        final String name;
        final List<ColumnForComputation> columns;
        final List<ColumnForComputation> computedColumns = new ArrayList<>();
        final List<Edge> edges = new ArrayList<>();

        public Node(String name, List<ColumnForComputation> columns) {
            this.name = name;
            this.columns = columns;
        }

        /** Relates this node to another: ONE_TO_MANY walks backward, MANY_TO_ONE and ONE_TO_ONE forward. */
        public Node addRelationship(Node relatedNode, RelationshipType relationshipType) {
            edges.add(relationshipType == RelationshipType.ONE_TO_MANY
                    ? new BackwardEdge(this, relatedNode, relationshipType)
                    : new ForwardEdge(this, relatedNode, relationshipType));
            return this;
        }

        public void addComputedColumns(List<ColumnForComputation> columns) {
            computedColumns.addAll(columns);
        }

        @Override
        public void accept(Visitor visitor) {
            visitor.visit(this);
        }
    }

    /** Joins the node being walked (the current node) to a related node. */
    public abstract static class Edge implements Visitable {
        final Node currentNode;
        final Node relatedNode;
        final RelationshipType relationshipType;

        Edge(Node currentNode, Node relatedNode, RelationshipType relationshipType) {
            this.currentNode = currentNode;
            this.relatedNode = relatedNode;
            this.relationshipType = relationshipType;
        }

        public void addColumnsToCurrentNode(List<ColumnForComputation> columns) {
            currentNode.addComputedColumns(columns);
        }
    }

    /** One related row per current row. */
    public static class ForwardEdge extends Edge {
        ForwardEdge(Node currentNode, Node relatedNode, RelationshipType relationshipType) {
            super(currentNode, relatedNode, relationshipType);
        }

        @Override
        public void accept(Visitor visitor) {
            visitor.visit(this);
        }
    }

    /** Many related rows per current row. */
    public static class BackwardEdge extends Edge {
        BackwardEdge(Node currentNode, Node relatedNode, RelationshipType relationshipType) {
            super(currentNode, relatedNode, relationshipType);
        }

        @Override
        public void accept(Visitor visitor) {
            visitor.visit(this);
        }
    }
}
