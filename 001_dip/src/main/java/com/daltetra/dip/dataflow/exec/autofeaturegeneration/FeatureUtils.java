/*
 * Derives the name, variable type, schema type and description of the feature columns computed for
 * a relationship graph. There is one list per graph element: a node's DATE columns split into date
 * parts, a forward edge's related columns copied as they are, and a backward edge's related rows
 * aggregated per time window. Each method returns a fresh list and adds nothing to the graph, and
 * every name goes through the same truncation to identifierMaxLength.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

import com.daltetra.dip.dataflow.exec.autofeaturegeneration.AutoFeatureGenerationRecipePayloadParams.Aggregation;
import com.daltetra.dip.dataflow.exec.autofeaturegeneration.AutoFeatureGenerationRecipePayloadParams.DatePart;
import com.daltetra.dip.datasets.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generated feature columns of a relationship graph; names are cut to identifierMaxLength when it is set.
 */
public class FeatureUtils {

    /** One NUMERIC column per date part of each DATE column: {@code <column>_<part>}. */
    public static List<ColumnForComputation> getEntityFeatureColumns(RelationshipGraph.Node node,
            AutoFeatureGenerationRecipePayloadParams params, Integer identifierMaxLength) {
        List<ColumnForComputation> ret = new ArrayList<>();
        for (ColumnForComputation column : node.columns) {
            // Only DATE columns yield entity features, so a node without one gives an empty list.
            if (column.variableType != VariableType.DATE) continue;
            for (DatePart part : params.dateParts) {
                // The name lowercases the part's enum name while the description uses its
                // toString: for a column created and a part named YEAR, the name is created_year.
                ret.add(new ColumnForComputation(cut(column.name + "_" + part.name().toLowerCase(), identifierMaxLength),
                        VariableType.NUMERIC, Type.INT, part + " of " + node.name + "." + column.name));
            }
        }
        return ret;
    }

    /** The related node's columns as they are: {@code <related dataset>_<column>}. */
    public static List<ColumnForComputation> getForwardFeatureColumns(RelationshipGraph.ForwardEdge edge,
            AutoFeatureGenerationRecipePayloadParams params, Integer identifierMaxLength) {
        RelationshipGraph.Node related = edge.relatedNode;
        List<ColumnForComputation> ret = new ArrayList<>();
        for (ColumnForComputation column : related.columns) {
            // Variable and schema types are kept from the related column, so a forward feature has
            // the type of the value it copies.
            ret.add(new ColumnForComputation(cut(related.name + "_" + column.name, identifierMaxLength),
                    column.variableType, column.schemaType, related.name + "." + column.name + " of the related row"));
        }
        return ret;
    }

    /**
     * Per time window: the count of related rows, the aggregations of their NUMERIC columns and the distinct count
     * of their CATEGORY columns, all NUMERIC.
     */
    public static List<ColumnForComputation> getBackwardFeatureColumns(RelationshipGraph.BackwardEdge edge,
            AutoFeatureGenerationRecipePayloadParams params, Integer identifierMaxLength) {
        RelationshipGraph.Node related = edge.relatedNode;
        // With no time window the loop runs once with null, giving one set of features over all
        // related rows and an empty suffix.
        List<TimeWindow> windows = params.timeWindows.isEmpty() ? Collections.singletonList(null) : params.timeWindows;
        List<ColumnForComputation> ret = new ArrayList<>();
        for (TimeWindow window : windows) {
            String suffix = window == null ? "" : window.getSuffix();
            String over = window == null ? " of the related rows"
                    : String.format(" of the related rows from %d to %d %s", window.from, window.to, window.windowUnit.abbreviation);
            // The row count comes first in each window and exists even when the related node has
            // no NUMERIC or CATEGORY column.
            ret.add(aggregated(related.name + "_count" + suffix, Type.BIGINT, "Count" + over, identifierMaxLength));
            for (ColumnForComputation column : related.columns) {
                String prefix = related.name + "_" + column.name;
                // A NUMERIC column gets one DOUBLE feature per configured aggregation, a CATEGORY
                // column gets one BIGINT distinct count, and any other type gets nothing.
                if (column.variableType == VariableType.NUMERIC) {
                    for (Aggregation aggregation : params.aggregations) {
                        ret.add(aggregated(prefix + "_" + aggregation.name().toLowerCase() + suffix, Type.DOUBLE,
                                aggregation + " of " + related.name + "." + column.name + over, identifierMaxLength));
                    }
                } else if (column.variableType == VariableType.CATEGORY) {
                    ret.add(aggregated(prefix + "_count_distinct" + suffix, Type.BIGINT,
                            "Distinct count of " + related.name + "." + column.name + over, identifierMaxLength));
                }
            }
        }
        return ret;
    }

    private static ColumnForComputation aggregated(String name, Type type, String description, Integer identifierMaxLength) {
        return new ColumnForComputation(cut(name, identifierMaxLength), VariableType.NUMERIC, type, description);
    }

    private static String cut(String name, Integer identifierMaxLength) {
        // A null limit keeps the name whole; otherwise the first identifierMaxLength characters
        // stay, so with a limit of 10, orders_amount_sum becomes orders_amo.
        return identifierMaxLength == null || name.length() <= identifierMaxLength ? name : name.substring(0, identifierMaxLength);
    }
}
