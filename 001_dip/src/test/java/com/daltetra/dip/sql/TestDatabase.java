package com.daltetra.dip.sql;

import org.junit.jupiter.api.Assumptions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** The PostgreSQL the SQL tests run on, from DKU_TEST_PG_URL/USER/PASSWORD (system property or environment; .ci/run sets them). */
public final class TestDatabase {
    private static String setting(String name) {
        String v = System.getProperty(name);
        return v != null && !v.isEmpty() ? v : System.getenv(name);
    }

    public static Connection connect() throws SQLException {
        String url = setting("DKU_TEST_PG_URL");
        Assumptions.assumeTrue(url != null && !url.isEmpty(), "DKU_TEST_PG_URL is not set");
        return DriverManager.getConnection(url, setting("DKU_TEST_PG_USER"), setting("DKU_TEST_PG_PASSWORD"));
    }
}
