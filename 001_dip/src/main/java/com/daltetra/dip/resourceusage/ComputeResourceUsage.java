package com.daltetra.dip.resourceusage;

import java.util.UUID;

/**
 * A record of the compute resources used by one piece of work (a SQL query, a SQL connection),
 * kept while it runs.
 */
public class ComputeResourceUsage {

    public enum ComputeResourceUsageType {
        SQL_QUERY,
        SQL_CONNECTION
    }

    /** A SQL query: on which connection, on which pooled connection or Spark-SQL session. */
    public static class SQLQueryUsage {
        public String pooledUsageId;
        public String connection;
        public String sparkSQLConnectionUsageId;
        public String query;
    }

    /** A SQL connection held open, by connection name and Spark-SQL session. */
    public static class SQLConnectionUsage {
        public String connection;
        public String sparkSQLConnectionUsageId;
    }

    /** How often a running record is updated, in milliseconds. */
    public static class UpdateChecking {
        public final long intervalMS;

        public UpdateChecking(long intervalMS) {
            this.intervalMS = intervalMS;
        }
    }

    public final String id = UUID.randomUUID().toString();
    /** True for a record that is kept but not reported. */
    public final boolean unreported;
    public ComputeResourceUsageType type;
    public SQLQueryUsage sqlQuery;
    public SQLConnectionUsage sqlConnection;

    public ComputeResourceUsage() {
        this(false);
    }

    public ComputeResourceUsage(boolean unreported) {
        this.unreported = unreported;
    }

    public void setupSQLQuery(String pooledUsageId, String connection, String sparkSQLConnectionUsageId, String query) {
        type = ComputeResourceUsageType.SQL_QUERY;
        sqlQuery = new SQLQueryUsage();
        sqlQuery.pooledUsageId = pooledUsageId;
        sqlQuery.connection = connection;
        sqlQuery.sparkSQLConnectionUsageId = sparkSQLConnectionUsageId;
        sqlQuery.query = query;
    }

    public void setupSQLConnection(String connection, String sparkSQLConnectionUsageId) {
        type = ComputeResourceUsageType.SQL_CONNECTION;
        sqlConnection = new SQLConnectionUsage();
        sqlConnection.connection = connection;
        sqlConnection.sparkSQLConnectionUsageId = sparkSQLConnectionUsageId;
    }
}
