/*
 * Declares row access for fuzzy join tables identified by integer ids. Rows are read one at a time
 * or as the unmatched set, each as a column-to-value map. It also counts rows, records matches,
 * and streams whole tables through a caller-supplied JDBC Statement and ResultSet, with fillRow
 * copying each row into a map. Every method except close may throw SQLException.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin.builtinengine.io;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IRowsDAO {
    Map<String, String> getRow(int table, int row) throws SQLException;

    int countRows(int table) throws SQLException;

    List<Map<String, String>> getUnmatchedRows(int table) throws SQLException;

    void setRowAsMatch(int row, Collection<Integer> matches) throws SQLException;

    void close();

    Statement createStatement() throws SQLException;

    ResultSet selectAllRows(int table, Statement stmt) throws SQLException;

    void fillRow(int internalId, ResultSet rs, ResultSetMetaData rsMetaData, Map<String, String> values) throws SQLException;
}
