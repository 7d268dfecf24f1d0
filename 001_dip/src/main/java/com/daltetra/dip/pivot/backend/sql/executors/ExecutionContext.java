package com.daltetra.dip.pivot.backend.sql.executors;

import com.daltetra.dip.pivot.backend.model.PivotTableRequest;
import com.daltetra.dip.pivot.backend.sql.cache.CacheContext;

import java.sql.Connection;

/**
 * What one chart request on an SQL table runs with: the request, the caches of the table, the
 * connection and the table as it goes after FROM (a quoted table name or a parenthesized query
 * with an alias).
 */
public class ExecutionContext {
    public PivotTableRequest req;
    public CacheContext cache;
    public Connection connection;
    public String tableSQL;

    public ExecutionContext(PivotTableRequest req, CacheContext cache, Connection connection, String tableSQL) {
        this.req = req;
        this.cache = cache;
        this.connection = connection;
        this.tableSQL = tableSQL;
    }
}
