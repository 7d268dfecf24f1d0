/*
 * Checks the text DriverVersionExtractor builds from DatabaseMetaData in two setups. The first
 * uses a live PostgreSQL connection. The second uses a proxy that answers only the driver name and
 * the JDBC versions and throws for every other call, so each missing part must degrade on its own.
 */
package com.daltetra.dip.sql;

import org.junit.jupiter.api.Test;
import org.postgresql.util.DriverInfo;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLFeatureNotSupportedException;

import static org.junit.jupiter.api.Assertions.*;

class DriverVersionExtractorTest {

    @Test
    void describesPostgresDriverAndDatabase() throws Exception {
        // TestDatabase.connect skips this test through a JUnit assumption when DKU_TEST_PG_URL is
        // unset.
        try (Connection c = TestDatabase.connect()) {
            DriverVersionExtractor e = new DriverVersionExtractor(c.getMetaData());
            // The expected text is built from DriverInfo.DRIVER_VERSION, so it follows whichever
            // PostgreSQL driver is on the classpath.
            assertEquals("Driver: PostgreSQL JDBC Driver (JDBC 4.2) " + DriverInfo.DRIVER_VERSION + " (42.7)", e.getFormattedDriverInfos());
            String db = e.getFormattedDatabaseInfos();
            // The server version varies between databases, so only the shape of the line is
            // matched.
            assertTrue(db.matches("Database: PostgreSQL \\d+\\.\\d+.* \\(\\d+\\.\\d+\\) rowSize=\\d+ stmts=\\d+"), db);
        }
    }

    @Test
    void eachPartFailsAlone() {
        // For any other method, the proxy's handler throws SQLFeatureNotSupportedException with a
        // message naming that method.
        DatabaseMetaData meta = (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DatabaseMetaData.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getDriverName" -> "D";
                    case "getJDBCMajorVersion", "getJDBCMinorVersion" -> 4;
                    default -> throw new SQLFeatureNotSupportedException("no " + method.getName());
                });
        DriverVersionExtractor e = new DriverVersionExtractor(meta);
        // The major and minor versions both return 4, which gives "JDBC 4.4". The failing version
        // call is replaced by "Unknown driver version", followed by the simple exception name and
        // message in brackets.
        assertEquals("Driver: D (JDBC 4.4) Unknown driver version (SQLFeatureNotSupportedException: no getDriverVersion)", e.getFormattedDriverInfos());
        // The product name and version fail separately, and rowSize and stmts fall back to N/A.
        assertEquals("Database: Unknown database (SQLFeatureNotSupportedException: no getDatabaseProductName) "
                + "Unknown database version (SQLFeatureNotSupportedException: no getDatabaseProductVersion) rowSize=N/A stmts=N/A",
                e.getFormattedDatabaseInfos());
    }
}
