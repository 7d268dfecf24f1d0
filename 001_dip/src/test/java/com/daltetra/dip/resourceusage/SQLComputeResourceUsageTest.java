/*
 * Checks how SQLComputeResourceUsage records a query or connection usage for JDBC wrappers and
 * Spark SQL connections, and how it links that usage to the usage of the pool the connection came
 * from. One PostgreSQL connection named "pg" and one pooled usage object are shared by every
 * wrapper built here.
 */
package com.daltetra.dip.resourceusage;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.connections.SQLConnectionProvider.SQLConnectionData;
import com.daltetra.dip.connections.SQLConnectionProvider.SQLConnectionWrapper;
import com.daltetra.dip.spark.SparkSQLConnectionPoolService.SparkSQLConnection;
import com.daltetra.dip.sql.PostgreSQLDialect;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SQLComputeResourceUsageTest {

    @Test
    void recordsQueriesAndConnectionsOfPooledConnections() {
        DSSConnection pg = new DSSConnection();
        pg.name = "pg";
        SQLConnectionData data = new SQLConnectionData(pg, new PostgreSQLDialect());
        ComputeResourceUsage pooled = new ComputeResourceUsage();
        // The third argument is the pool's usage, whose id the recorded query points back to.
        SQLConnectionWrapper jdbc = new SQLConnectionWrapper(data, null, pooled);

        // With the flag false, the usage is marked unreported and carries no query details.
        ComputeResourceUsage off = SQLComputeResourceUsage.startSQLQuery(jdbc, "SELECT 1", false);
        assertTrue(off.unreported);
        assertNull(off.sqlQuery);

        ComputeResourceUsage cru = SQLComputeResourceUsage.startSQLQuery(jdbc, "SELECT 1", true);
        assertFalse(cru.unreported);
        assertEquals(ComputeResourceUsage.ComputeResourceUsageType.SQL_QUERY, cru.type);
        assertEquals(pooled.id, cru.sqlQuery.pooledUsageId);
        assertEquals("pg", cru.sqlQuery.connection);
        assertNull(cru.sqlQuery.sparkSQLConnectionUsageId);
        assertEquals("SELECT 1", cru.sqlQuery.query);

        // For a SparkSQLConnection, the pool's id goes into sparkSQLConnectionUsageId instead of
        // pooledUsageId.
        cru = SQLComputeResourceUsage.forSQLQuery(new SparkSQLConnection(data, null, pooled), "SELECT 2");
        assertEquals(pooled.id, cru.sqlQuery.sparkSQLConnectionUsageId);
        // A wrapper with no pooled usage gives a null pooledUsageId rather than an error.
        cru = SQLComputeResourceUsage.forSQLQuery(new SQLConnectionWrapper(data, null, null), "SELECT 3");
        assertNull(cru.sqlQuery.pooledUsageId);

        // setupSQLConnection retypes the existing usage to SQL_CONNECTION and records the name
        // passed in, not the one from the connection data.
        SQLComputeResourceUsage.setupSQLConnection(cru, new SparkSQLConnection(data, null, pooled), "other");
        assertEquals(ComputeResourceUsage.ComputeResourceUsageType.SQL_CONNECTION, cru.type);
        assertEquals("other", cru.sqlConnection.connection);
        assertEquals(pooled.id, cru.sqlConnection.sparkSQLConnectionUsageId);
        // Usage update checks are spaced 60,000 ms, one minute, apart.
        assertEquals(60_000L, SQLComputeResourceUsage.getUpdateChecking().intervalMS);
    }
}
