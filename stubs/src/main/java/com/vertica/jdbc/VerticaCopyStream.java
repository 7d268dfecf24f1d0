/*
 * Stand-in for the Vertica JDBC driver's com.vertica.jdbc.VerticaCopyStream (com.vertica.jdbc:vertica-jdbc,
 * proprietary, not obtainable here). It sends nothing anywhere: execute() reads the added streams and counts
 * their lines as loaded rows; no row is rejected.
 */
package com.vertica.jdbc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VerticaCopyStream {
    private final VerticaConnection connection;
    private final String sql;
    private final List<InputStream> streams = new ArrayList<>();
    private long rowCount;
    private long total;

    public VerticaCopyStream(VerticaConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public void addStream(InputStream stream) {
        streams.add(stream);
    }

    /** Loads the streams added so far. */
    public void execute() throws IOException {
        rowCount = 0;
        for (InputStream stream : streams) {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                while (r.readLine() != null) {
                    rowCount++;
                }
            }
        }
        streams.clear();
        total += rowCount;
    }

    /** Rows loaded by the last execute(). */
    public long getRowCount() {
        return rowCount;
    }

    /** Row numbers rejected by the last execute(). */
    public List<Long> getRejects() {
        return new ArrayList<>();
    }

    /** Ends the COPY; the rows loaded in all. */
    public long finish() {
        return total;
    }
}
