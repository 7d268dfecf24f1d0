/*
 * Runs one SQL statement on a PostgreSQL connection of the instance and hands out its rows in
 * pages. init must be called first. It opens a JDBC connection, runs the statement, and keeps
 * either the result set and column labels or the SQL error's message. getPage then moves that
 * single result set forward across calls. cancel may be called from another thread while a query
 * runs, and close releases the statement and the connection, rolling back first.
 */
package com.daltetra.dip.queries;

import com.daltetra.dip.connections.ConnectionsDAO;
import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.connections.PostgreSQLConnection;
import com.daltetra.dip.futures.FutureProgressState;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one SQL query on a connection of the instance and reads its result page by page. An SQL error
 * does not throw: it makes the pages unsuccessful, with the error's message.
 */
public class SQLQueryRuntime {
    private static final DKULogger logger = DKULogger.getLogger("dku.sql.query");

    private final String projectKey;
    private final QueryParams params;
    private final String queryId;
    private final AuthCtx authCtx;
    private Connection connection;
    /**
     * Volatile because cancel reads it from another thread while init or getPage may be running.
     */
    private volatile Statement statement;
    private ResultSet resultSet;
    private List<String> columns;
    /**
     * Counts every row consumed from the result set over all getPage calls, skipped ones included,
     * so pages can only move forward.
     */
    private long rowsRead;
    private String error;

    public SQLQueryRuntime(String projectKey, QueryParams params, String queryId, AuthCtx authCtx) {
        this.projectKey = projectKey;
        this.params = params;
        this.queryId = queryId;
        this.authCtx = authCtx;
    }

    /** Connects and runs the query; maxRows (when positive) is the number of rows to fetch at once. */
    public void init(int maxRows) throws Exception {
        DSSConnection conn = ConnectionsDAO.get().getMandatoryConnection(authCtx, params.connection);
        // Only PostgreSQL connections are accepted; any other kind fails with
        // IllegalArgumentException before connecting.
        if (!(conn instanceof PostgreSQLConnection)) {
            throw new IllegalArgumentException("Connection " + params.connection + " is not a SQL connection");
        }
        PostgreSQLConnection pg = (PostgreSQLConnection) conn;
        try {
            connection = DriverManager.getConnection(pg.getJdbcUrl(), pg.params.user, pg.params.password);
            // PostgreSQL streams the rows only outside autocommit
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            // A zero or negative maxRows keeps the driver's default fetch size.
            if (maxRows > 0) statement.setFetchSize(maxRows);
            logger.info("Running query " + (queryId != null ? queryId : "") + " for project " + projectKey);
            // execute returns false for a statement without a result set, such as an UPDATE.
            // resultSet then stays null, and pages come back successful with no columns or rows.
            if (statement.execute(params.sql)) {
                resultSet = statement.getResultSet();
                ResultSetMetaData md = resultSet.getMetaData();
                columns = new ArrayList<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    columns.add(md.getColumnLabel(i));
                }
            }
        } catch (SQLException e) {
            // Only SQLExceptions are caught here, so connection lookup errors still throw. The
            // kept message is returned by every later getPage.
            error = e.getMessage();
        }
    }

    public void cancel() throws SQLException {
        // The field is read once into a local so it cannot become null between the check and the
        // call.
        Statement s = statement;
        if (s != null) s.cancel();
    }

    /**
     * Reads the rows from start (skipping those before it), at most count of them, and at most maxBytes
     * of text; progress (when given) follows the rows read.
     */
    public QueryRunResult getPage(int start, int count, long maxBytes, FutureProgressState progress) {
        QueryRunResult r = new QueryRunResult();
        if (error != null) {
            r.errorMessage = error;
            return r;
        }
        r.success = true;
        if (resultSet == null) {
            return r;
        }
        r.columns = columns;
        long bytes = 0;
        try {
            // Rows are pulled until rowsRead reaches start + count, which is computed as a long to
            // avoid int overflow. With start 10 and count 5 on a fresh runtime, rows 1 to 10 are
            // skipped and rows 11 to 15 are returned. A following call with start 10 then reads
            // nothing, because rowsRead is already 15.
            while (rowsRead < start + (long) count && resultSet.next()) {
                rowsRead++;
                if (rowsRead <= start) continue;
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= columns.size(); i++) {
                    String v = resultSet.getString(i);
                    row.add(v);
                    // Only non-null values count toward the byte total, measured as UTF-8.
                    if (v != null) bytes += v.getBytes(StandardCharsets.UTF_8).length;
                }
                r.rows.add(row);
                if (progress != null) progress.cur = rowsRead;
                // The row that crosses maxBytes is still included, so a page can exceed the limit
                // by one row.
                if (bytes > maxBytes) {
                    r.truncatedBySize = true;
                    break;
                }
            }
        } catch (SQLException e) {
            r.success = false;
            r.errorMessage = e.getMessage();
        }
        // totalRows is the cursor position, not the number of rows in this page.
        r.totalRows = rowsRead;
        return r;
    }

    public void close(boolean closeStatement, boolean closeConnection) {
        try {
            if (closeStatement && statement != null) statement.close();
            if (closeConnection && connection != null) {
                // Because autocommit is off, the open transaction is rolled back before the
                // connection closes.
                connection.rollback();
                connection.close();
            }
        } catch (SQLException e) {
            logger.warn("Failed to close query " + queryId, e);
        }
    }
}
