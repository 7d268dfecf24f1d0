/*
 * Checks how the CTAS workaround tells statements apart. A plain JDBC statement is not treated as
 * an old Hive one, and a Hive statement is judged through its connection's driver metadata, which
 * is built here from dynamic proxies.
 */
package com.daltetra.dip.pivot.backend.sql;

import com.daltetra.dip.pivot.backend.sql.impala.ImpalaCTASWorkaround;

import org.apache.hive.jdbc.HiveStatement;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.*;

class ImpalaCTASWorkaroundTest {
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.util.function.Function<String, Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> answer.apply(m.getName()));
    }

    /** A Hive 1.2.2 statement reporting the given driver major version. */
    private static Statement hiveStatement(int major) {
        // getDriverMajorVersion yields the given number; every other metadata method yields 0.
        DatabaseMetaData md = proxy(DatabaseMetaData.class, m -> m.equals("getDriverMajorVersion") ? major : 0);
        Connection conn = proxy(Connection.class, m -> md);
        // Overriding getConnection lets the version lookup reach the proxy metadata without a live
        // Hive server.
        return new HiveStatement(null, null, null) {
            @Override
            public Connection getConnection() {
                return conn;
            }
        };
    }

    /** Only Hive drivers older than 0.13 wait; every other statement returns at once. */
    @Test
    void waitsOnlyForOldHiveDrivers() throws Exception {
        Statement plain = proxy(Statement.class, m -> null);
        assertFalse(ImpalaCTASWorkaround.isHiveStatementLessThan013(plain));
        // Returning at all shows that waitForCTAS does not block on a non-Hive statement.
        ImpalaCTASWorkaround.waitForCTAS(plain);

        assertFalse(ImpalaCTASWorkaround.isHiveStatementLessThan013(hiveStatement(1)));
        ImpalaCTASWorkaround.waitForCTAS(hiveStatement(1));
        // major version 0: the transport lock of the 1.2.2 statement still marks it >= 0.13
        assertFalse(ImpalaCTASWorkaround.isHiveStatementLessThan013(hiveStatement(0)));
    }
}
