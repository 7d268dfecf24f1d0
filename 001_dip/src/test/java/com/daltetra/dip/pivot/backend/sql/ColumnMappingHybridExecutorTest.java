/*
 * Runs the column-mapping executor against a temporary PostgreSQL table. It checks that each axis
 * type is validated against the column's database type, and that the column mapper built on the
 * first call is kept in the shared cache and returned again.
 */
package com.daltetra.dip.pivot.backend.sql;

import com.daltetra.dip.pivot.backend.model.AxisDef;
import com.daltetra.dip.pivot.backend.model.PivotTableTensorRequest;
import com.daltetra.dip.pivot.backend.sql.cache.CacheContext;
import com.daltetra.dip.pivot.backend.sql.executors.ColumnMappingHybridExecutor;
import com.daltetra.dip.pivot.backend.sql.executors.ExecutionContext;
import com.daltetra.dip.pivot.backend.sql.queries.ColumnMapper;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.*;

/** On PostgreSQL, at DKU_TEST_PG_URL with DKU_TEST_PG_USER / DKU_TEST_PG_PASSWORD. */
class ColumnMappingHybridExecutorTest {
    /**
     * Puts a one-axis request on the shared context and runs the executor, so every call reuses
     * ctx and its cache.
     */
    private static ColumnMapper check(ExecutionContext ctx, String column, AxisDef.Type type) throws Exception {
        AxisDef axis = new AxisDef();
        axis.column = column;
        axis.type = type;
        PivotTableTensorRequest req = new PivotTableTensorRequest();
        req.axes.add(axis);
        ctx.req = req;
        return new ColumnMappingHybridExecutor(ctx).call();
    }

    @Test
    void checksAxisTypesAgainstColumnTypes() throws Exception {
        String url = System.getenv("DKU_TEST_PG_URL");
        // Without a database URL the test is skipped rather than failed.
        Assumptions.assumeTrue(url != null, "DKU_TEST_PG_URL not set");
        try (Connection conn = DriverManager.getConnection(url, System.getenv("DKU_TEST_PG_USER"), System.getenv("DKU_TEST_PG_PASSWORD"))) {
            try (Statement st = conn.createStatement()) {
                // A temporary table lasts only as long as this connection, which the try block
                // closes at the end.
                st.execute("CREATE TEMP TABLE charts17 (c varchar(10), d timestamp, n int4)");
            }
            ExecutionContext ctx = new ExecutionContext(null, new CacheContext(), conn, "charts17");
            ColumnMapper mapper = check(ctx, "d", AxisDef.Type.DATE);
            assertSame(mapper, ctx.cache.columnMapper);
            // The mapper covers every column of the table, not just the one requested: int4 maps
            // to the NUMBER base type.
            assertEquals(ColumnMapper.BaseType.NUMBER, mapper.get("n").type.type);
            assertSame(mapper, check(ctx, "n", AxisDef.Type.NUMERICAL));
            assertSame(mapper, check(ctx, "c", AxisDef.Type.ALPHANUM));

            // The type checks still run when the mapper comes from the cache, so a varchar column
            // requested as DATE fails with the database type name in the message.
            Exception notDate = assertThrows(Exception.class, () -> check(ctx, "c", AxisDef.Type.DATE));
            assertEquals("Type of column c is not a DATE, but varchar", notDate.getMessage());
            Exception notNumber = assertThrows(Exception.class, () -> check(ctx, "d", AxisDef.Type.NUMERICAL));
            assertEquals("Type of column d is not NUMBER, but timestamp", notNumber.getMessage());
            // On this varchar column, the geographic axis types are refused with
            // IllegalArgumentException rather than a type message.
            assertThrows(IllegalArgumentException.class, () -> check(ctx, "c", AxisDef.Type.GEOPOINT));
            assertThrows(IllegalArgumentException.class, () -> check(ctx, "c", AxisDef.Type.GEOMETRY));
        }
    }
}
