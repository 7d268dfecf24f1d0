/*
 * Builds and fills ComputeResourceUsage records for SQL queries and connections, linking each new
 * record to the pooled usage record held by the connection wrapper. When the wrapper is a Spark
 * SQL pooled connection, the pooled record's id is also passed as a separate Spark usage id;
 * otherwise that argument is null.
 */
package com.daltetra.dip.resourceusage;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.connections.SQLConnectionProvider;
import com.daltetra.dip.spark.SparkSQLConnectionPoolService;

public class SQLComputeResourceUsage {
    /**
     * Read once when the class loads, with a default of 60,000 ms when the parameter is unset.
     */
    private static final long UPDATE_INTERVAL = DKUApp.getParams().getLongParam("dku.cru.sql.insertUpdateIntervalMS", 60_000L);

    public static ComputeResourceUsage.UpdateChecking getUpdateChecking() {
        return new ComputeResourceUsage.UpdateChecking(UPDATE_INTERVAL);
    }

    public static ComputeResourceUsage startSQLQuery(SQLConnectionProvider.SQLConnectionWrapper connectionWrapper, String query, boolean reportCRU) {
        // With reporting off, a ComputeResourceUsage is built with the true flag and returned
        // without any query details set on it.
        if (!reportCRU) {
            return new ComputeResourceUsage(true);
        }
        ComputeResourceUsage cru = new ComputeResourceUsage();
        setupSQLQuery(cru, connectionWrapper, query);
        return cru;
    }

    public static ComputeResourceUsage forSQLQuery(SQLConnectionProvider.SQLConnectionWrapper connectionWrapper, String query) {
        ComputeResourceUsage cru = new ComputeResourceUsage();
        setupSQLQuery(cru, connectionWrapper, query);
        return cru;
    }

    public static void setupSQLQuery(ComputeResourceUsage cru, SQLConnectionProvider.SQLConnectionWrapper connectionWrapper, String query) {
        ComputeResourceUsage pooledCRU = connectionWrapper.getComputeResourceUsage();
        // Stays null unless the wrapper is a Spark SQL connection and also has a pooled record; a
        // plain SQL connection with a pooled record yields null here but still passes its pooled
        // id as the first argument below.
        String sparkSQLConnectionUsageId = connectionWrapper instanceof SparkSQLConnectionPoolService.SparkSQLConnection && pooledCRU != null ? pooledCRU.id : null;
        cru.setupSQLQuery(pooledCRU != null ? pooledCRU.id : null, connectionWrapper.getConnectionData().getConnection().name, sparkSQLConnectionUsageId, query);
    }

    public static void setupSQLConnection(ComputeResourceUsage cru, SQLConnectionProvider.SQLConnectionWrapper connectionWrapper, String connectionName) {
        ComputeResourceUsage pooledCRU = connectionWrapper.getComputeResourceUsage();
        String sparkSQLConnectionUsageId = connectionWrapper instanceof SparkSQLConnectionPoolService.SparkSQLConnection && pooledCRU != null ? pooledCRU.id : null;
        cru.setupSQLConnection(connectionName, sparkSQLConnectionUsageId);
    }
}
