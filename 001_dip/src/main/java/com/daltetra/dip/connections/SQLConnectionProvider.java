package com.daltetra.dip.connections;

import com.daltetra.dip.resourceusage.ComputeResourceUsage;
import com.daltetra.dip.sql.SQLDialect;

import java.sql.Connection;

/** JDBC connections to the SQL connections of the settings. */
public class SQLConnectionProvider {

    /** A SQL connection's definition and the dialect to speak to it. */
    public static class SQLConnectionData {
        private final DSSConnection connection;
        private final SQLDialect dialect;

        public SQLConnectionData(DSSConnection connection, SQLDialect dialect) {
            this.connection = connection;
            this.dialect = dialect;
        }

        public DSSConnection getConnection() {
            return connection;
        }

        public SQLDialect getDialect() {
            return dialect;
        }
    }

    /**
     * An open JDBC connection with its definition and, when it comes from a pool, the resource
     * usage record of the pooled connection.
     */
    public static class SQLConnectionWrapper {
        private final SQLConnectionData connectionData;
        private final Connection connection;
        private final ComputeResourceUsage computeResourceUsage;

        public SQLConnectionWrapper(SQLConnectionData connectionData, Connection connection, ComputeResourceUsage computeResourceUsage) {
            this.connectionData = connectionData;
            this.connection = connection;
            this.computeResourceUsage = computeResourceUsage;
        }

        public SQLConnectionData getConnectionData() {
            return connectionData;
        }

        /** The pooled connection's usage record, or null when not pooled. */
        public ComputeResourceUsage getComputeResourceUsage() {
            return computeResourceUsage;
        }

        /**
         * The JDBC connection itself, for calls that need the driver's own class (driver
         * extensions). The caller acknowledges ({@code true}) that the wrapper no longer sees what
         * is done with it.
         */
        public Connection getConnectionUnsafe(boolean acknowledged) {
            return connection;
        }
    }
}
