/*
 * Visitor that walks a relationship graph and attaches generated feature columns. For a node it
 * adds entity feature columns. For forward and backward edges it adds columns derived from that
 * edge to the edge's current node. Each visit delegates to FeatureUtils with the same params and
 * identifier length limit.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

public class SchemaVisitor implements Visitor {
    Integer identifierMaxLength;
    AutoFeatureGenerationRecipePayloadParams params;

    public SchemaVisitor(AutoFeatureGenerationRecipePayloadParams params, Integer identifierMaxLength){
        this.params = params;
        this.identifierMaxLength = identifierMaxLength;
    }

    @Override
    public void visit(RelationshipGraph.Node node) {
        node.addComputedColumns(FeatureUtils.getEntityFeatureColumns(node, params, identifierMaxLength));
    }

    @Override
    public void visit(RelationshipGraph.ForwardEdge edge) {
        edge.addColumnsToCurrentNode(FeatureUtils.getForwardFeatureColumns(edge, params, identifierMaxLength));
    }

    @Override
    public void visit(RelationshipGraph.BackwardEdge edge) {
        edge.addColumnsToCurrentNode(FeatureUtils.getBackwardFeatureColumns(edge, params, identifierMaxLength));
    }
}
