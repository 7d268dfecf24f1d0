/*
 * Checks the feature columns that SchemaVisitor computes for each node when a RelationshipGraph is
 * walked from its root. The graph is a chain: customers is one-to-many with orders, and orders is
 * many-to-one with shops. The recipe parameters ask for two date parts, two aggregations and one
 * window of 0 to 7 days. Each node's computedColumns, rendered by names, is then compared with the
 * expected name, variable type and schema type.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltetra.dip.dataflow.exec.autofeaturegeneration.AutoFeatureGenerationRecipePayloadParams.Aggregation;
import com.daltetra.dip.dataflow.exec.autofeaturegeneration.AutoFeatureGenerationRecipePayloadParams.DatePart;
import com.daltetra.dip.datasets.Type;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SchemaVisitor adds generated feature columns to each dataset of a relationship graph. */
class SchemaVisitorTest {
    /**
     * Builds a source column with null as the last constructor argument; only the name, variable
     * type and schema type matter to these checks.
     */
    static ColumnForComputation col(String name, VariableType vt, Type t) {
        return new ColumnForComputation(name, vt, t, null);
    }

    /**
     * Renders each computed column as name:variableType:schemaType, so one list equality checks
     * all three fields and their order.
     */
    static List<String> names(RelationshipGraph.Node node) {
        return node.computedColumns.stream().map(c -> c.name + ":" + c.variableType + ":" + c.schemaType).toList();
    }

    @Test
    void walksFromTheRoot() {
        RelationshipGraph.Node shops = new RelationshipGraph.Node("shops", List.of(col("name", VariableType.CATEGORY, Type.STRING)));
        RelationshipGraph.Node orders = new RelationshipGraph.Node("orders", List.of(col("amount", VariableType.NUMERIC, Type.DOUBLE),
                col("status", VariableType.CATEGORY, Type.STRING), col("date", VariableType.DATE, Type.DATE)))
                .addRelationship(shops, RelationshipType.MANY_TO_ONE);
        RelationshipGraph.Node customers = new RelationshipGraph.Node("customers", List.of(col("id", VariableType.CATEGORY, Type.STRING)))
                .addRelationship(orders, RelationshipType.ONE_TO_MANY);
        AutoFeatureGenerationRecipePayloadParams params = new AutoFeatureGenerationRecipePayloadParams();
        params.dateParts = List.of(DatePart.YEAR, DatePart.MONTH);
        params.aggregations = List.of(Aggregation.AVG, Aggregation.SUM);
        params.timeWindows = List.of(new TimeWindow(0, 7, TimeWindow.WindowUnit.DAY));

        new RelationshipGraph(customers).walk(new SchemaVisitor(params, 20));

        // Customers gets aggregates of its one-to-many child orders: a row count, AVG and SUM of
        // the numeric amount, and a count of the category status. Every expected name is exactly
        // 20 characters, the number passed to SchemaVisitor. For example,
        // orders_amount_avg_0_7days (25 characters) appears as its first 20, orders_amount_avg_0_.
        assertEquals(List.of("orders_count_0_7days:NUMERIC:BIGINT", "orders_amount_avg_0_:NUMERIC:DOUBLE",
                "orders_amount_sum_0_:NUMERIC:DOUBLE", "orders_status_count_:NUMERIC:BIGINT"), names(customers));
        // Orders gets YEAR and MONTH of its DATE column as INT, plus shops' category column
        // carried across the many-to-one link with its type kept; shops has no outgoing links and
        // gets nothing.
        assertEquals(List.of("date_year:NUMERIC:INT", "date_month:NUMERIC:INT", "shops_name:CATEGORY:STRING"), names(orders));
        assertEquals(List.of(), names(shops));
    }
}
