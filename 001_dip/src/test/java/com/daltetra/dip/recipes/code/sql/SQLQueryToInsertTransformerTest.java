package com.daltetra.dip.recipes.code.sql;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.connections.SQLConnectionProvider.SQLConnectionData;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.sql.PostgreSQLDialect;
import com.daltetra.dip.sql.TestDatabase;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Checks how SQLQueryToInsertTransformer turns a SELECT query into an INSERT into a target table
 * with the PostgreSQL dialect, using the output dataset's single INT column "a" as the INSERT
 * column list. The first test pins the exact text of three forms, then runs generated statements
 * on a real database in a throwaway schema and counts the inserted rows. The second test checks
 * that a query whose only "select" sits in a comment or string literal is refused.
 */
class SQLQueryToInsertTransformerTest {
    private final SQLConnectionData data = new SQLConnectionData(new DSSConnection(), new PostgreSQLDialect());
    /**
     * Built from an empty serialized dataset, and only its schema is used here.
     */
    private final Dataset out = Dataset.fromSerializedUnsafe(new SerializedDataset());

    {
        // The instance initializer runs for each test instance, so every test sees a schema of
        // exactly one column.
        out.getSchema().addColumn("a", Type.INT);
    }

    private String insert(String schema, String query, boolean mayContainWithOrUnion) {
        // The null argument and the "out" table name are fixed, and only the schema, the query and
        // the WITH/UNION flag vary.
        return SQLQueryToInsertTransformer.transform(data, query, null, schema, "out", out, mayContainWithOrUnion);
    }

    @Test
    void theThreeFormsRunOnPostgres() throws Exception {
        // With the flag off and no marker, the INSERT line is put directly before the query.
        assertEquals(" \nINSERT INTO \"public\".\"out\" (\"a\") \nSELECT a FROM t", insert("public", "SELECT a FROM t", false));
        // With the flag on, the trailing semicolon is dropped and the query is wrapped as a
        // subquery aliased "wrappedSelectQuery".
        assertEquals(" INSERT INTO \"public\".\"out\" (\"a\") \nSELECT * FROM (WITH x AS (SELECT 1 a) SELECT a FROM x\n) \"wrappedSelectQuery\"",
                insert("public", "WITH x AS (SELECT 1 a) SELECT a FROM x;", true));
        // the marker's comment is kept whole, the instruction goes before it
        assertEquals("WITH x AS (SELECT 1 a)\n \nINSERT INTO \"s\".\"out\" (\"a\") \n/* DKU_MAIN_STATEMENT; */ SELECT a FROM x",
                insert("s", "WITH x AS (SELECT 1 a)\n/* DKU_MAIN_STATEMENT; */ SELECT a FROM x", false));

        // A random schema name keeps repeated runs apart, and the finally block drops it with
        // CASCADE whatever happens inside.
        String schema = "sqlinsert_" + UUID.randomUUID().toString().replace("-", "");
        try (Connection c = TestDatabase.connect(); Statement st = c.createStatement()) {
            st.execute("CREATE SCHEMA " + schema);
            try {
                st.execute("SET search_path TO " + schema);
                st.execute("CREATE TABLE src (a int); INSERT INTO src VALUES (1), (2); CREATE TABLE out (a int)");
                // The marker here is a lower case line comment and wrapping is on, so this inserts
                // 11 and 12.
                st.execute(insert(schema, "WITH x AS (SELECT a FROM src)\n-- dku_main_statement\nSELECT a + 10 FROM x", true));
                // UNION with 3 inserts 1, 2 and 3.
                st.execute(insert(schema, "SELECT a FROM src UNION SELECT 3;", true));
                // a longer upper case (ß -> SS) before the SELECT, and a SELECT in a comment
                st.execute(insert(schema, "-- Straße: select 'x'\nSELECT a FROM src WHERE a = 1", false));
                // The extra true argument makes the statement target table v, which did not exist
                // before, and v is later counted as holding 2 rows.
                st.execute(SQLQueryToInsertTransformer.transform(data, "SELECT a FROM src", null, schema, "v", out, false, true));
                List<Integer> values = new ArrayList<>();
                try (ResultSet rs = st.executeQuery("SELECT a FROM out ORDER BY a")) {
                    while (rs.next()) {
                        values.add(rs.getInt(1));
                    }
                }
                // Sorted total: 1, 2, 3 from the UNION, 1 from the filtered query, 11 and 12 from
                // the marker query, giving 1, 1, 2, 3, 11, 12.
                assertEquals(List.of(1, 1, 2, 3, 11, 12), values);
                try (ResultSet rs = st.executeQuery("SELECT count(*) FROM v")) {
                    assertTrue(rs.next());
                    assertEquals(2, rs.getInt(1));
                }
            } finally {
                st.execute("DROP SCHEMA " + schema + " CASCADE");
            }
        }
    }

    @Test
    void aQueryWithoutSelectIsRefused() {
        // Each query mentions "select" only inside a comment or a string literal, and all three
        // fail with the same message.
        for (String query : new String[]{"DELETE FROM t", "DELETE FROM t -- select", "DELETE FROM t WHERE b = 'select'"}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> insert("public", query, true));
            assertEquals("The SQL query doesn't contain any SELECT statement", e.getMessage());
        }
    }
}
