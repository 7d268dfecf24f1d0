/*
 * Keeps the fuzzy join's table rows and the matches found between them in a private in-memory H2
 * database, opened by the constructor and dropped by close. Callers create each table, insert its
 * rows with ids they choose, then record matches as pairs of a query row and its candidate rows.
 * Rows come back as maps of column name to string value, built by fillRow, which skips the id
 * column.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin.builtinengine.io;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The fuzzy join's row store in a private in-memory H2 database: one table per join table
 * ({@code t<n>}, keyed by an internal id unique across tables) and the found matches.
 */
public class H2RowsDAO implements IRowsDAO {
    /**
     * This is the only connection to the database, and H2 keeps an in-memory database only while a
     * connection to it is open, so closing it loses all rows.
     */
    private final Connection conn;

    public H2RowsDAO() throws SQLException {
        // The random name gives each instance a database of its own, so concurrent joins do not
        // share tables.
        conn = DriverManager.getConnection("jdbc:h2:mem:fuzzyjoin_" + UUID.randomUUID());
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE matches (query_row INT, candidate_row INT)");
        }
    }

    private static String table(int table) {
        return "t" + table;
    }

    private static String quote(String name) {
        // Double quotes inside a column name are doubled, so any source column name becomes one
        // quoted identifier with its case kept.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public void createTable(int table, List<String> columns) throws SQLException {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table(table) + " (internal_id INT PRIMARY KEY");
        for (String c : columns) {
            // Every column is VARCHAR, so values are stored and read back as strings whatever
            // their source type.
            sql.append(", ").append(quote(c)).append(" VARCHAR");
        }
        try (Statement st = conn.createStatement()) {
            st.execute(sql.append(")").toString());
        }
    }

    /** Adds rows, each a map of column name to value, with consecutive ids from firstId. */
    public void insertRows(int table, List<String> columns, int firstId, Iterable<Map<String, String>> rows) throws SQLException {
        StringBuilder sql = new StringBuilder("INSERT INTO " + table(table) + " (internal_id");
        for (String c : columns) {
            sql.append(", ").append(quote(c));
        }
        // The statement has one placeholder for the id plus one per column: two columns give
        // VALUES (?, ?, ?).
        sql.append(") VALUES (?").append(", ?".repeat(columns.size())).append(")");
        try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            int id = firstId;
            for (Map<String, String> row : rows) {
                // Ids rise by one per row in the order the iterable yields them, so a caller
                // filling several tables must pass a firstId past the ids already used.
                ps.setInt(1, id++);
                for (int i = 0; i < columns.size(); i++) {
                    ps.setString(i + 2, row.get(columns.get(i)));
                }
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    @Override
    public Map<String, String> getRow(int table, int row) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table(table) + " WHERE internal_id = ?")) {
            ps.setInt(1, row);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    // When no row has that id, the method returns null instead of throwing.
                    return null;
                }
                Map<String, String> values = new LinkedHashMap<>();
                fillRow(row, rs, rs.getMetaData(), values);
                return values;
            }
        }
    }

    @Override
    public int countRows(int table) throws SQLException {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table(table))) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** The rows of the table that are in no match, in id order. */
    @Override
    public List<Map<String, String>> getUnmatchedRows(int table) throws SQLException {
        List<Map<String, String>> rows = new ArrayList<>();
        // A row counts as matched whether it appeared as the query or as the candidate of any
        // match.
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table(table)
                + " t WHERE NOT EXISTS (SELECT 1 FROM matches m WHERE m.query_row = t.internal_id OR m.candidate_row = t.internal_id)"
                + " ORDER BY internal_id")) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> values = new LinkedHashMap<>();
                // internal_id is the first column of SELECT *, because createTable declares it
                // first.
                fillRow(rs.getInt(1), rs, md, values);
                rows.add(values);
            }
        }
        return rows;
    }

    /** Records that the query row matched each of the candidate rows. */
    @Override
    public void setRowAsMatch(int row, Collection<Integer> matches) throws SQLException {
        // One pair per candidate is added, and all pairs are sent in a single batch.
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO matches (query_row, candidate_row) VALUES (?, ?)")) {
            for (int m : matches) {
                ps.setInt(1, row);
                ps.setInt(2, m);
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    @Override
    public void close() {
        try {
            conn.close();
        } catch (SQLException e) {
            // The checked SQLException is wrapped because this close declares no checked
            // exception.
            throw new IllegalStateException("Cannot close the fuzzy join row store", e);
        }
    }

    @Override
    public Statement createStatement() throws SQLException {
        // The caller owns the statement and must close it, which also closes any result set opened
        // from it.
        return conn.createStatement();
    }

    @Override
    public ResultSet selectAllRows(int table, Statement stmt) throws SQLException {
        return stmt.executeQuery("SELECT * FROM " + table(table) + " ORDER BY internal_id");
    }

    /** Every column but the internal id. */
    @Override
    public void fillRow(int internalId, ResultSet rs, ResultSetMetaData rsMetaData, Map<String, String> values) throws SQLException {
        // Starts at column 2 to skip internal_id, relying on it being the first column of the
        // result.
        for (int i = 2; i <= rsMetaData.getColumnCount(); i++) {
            values.put(rsMetaData.getColumnLabel(i), rs.getString(i));
        }
    }
}
