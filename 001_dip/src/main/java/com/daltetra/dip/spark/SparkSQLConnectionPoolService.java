package com.daltetra.dip.spark;

import com.daltetra.dip.connections.SQLConnectionProvider;
import com.daltetra.dip.resourceusage.ComputeResourceUsage;

import java.sql.Connection;

/** Pooled Spark-SQL sessions, used through the SQL connection interface. */
public class SparkSQLConnectionPoolService {

    /** A connection to a pooled Spark-SQL session; its usage record is the session's. */
    public static class SparkSQLConnection extends SQLConnectionProvider.SQLConnectionWrapper {
        public SparkSQLConnection(SQLConnectionProvider.SQLConnectionData connectionData, Connection connection, ComputeResourceUsage sessionUsage) {
            super(connectionData, connection, sessionUsage);
        }
    }
}
