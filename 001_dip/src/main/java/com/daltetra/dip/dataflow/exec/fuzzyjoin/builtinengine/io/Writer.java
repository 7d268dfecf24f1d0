/*
 * Builds the fuzzy join's row store at construction. For each virtual input in order, it creates
 * table n with every column of the referenced input's schema, reads all that input's rows into
 * memory as strings, and inserts them. The running nextId keeps internal ids unique across tables.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin.builtinengine.io;

import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.AbstractInitializedRunner;
import com.daltetra.dip.dataflow.exec.fuzzyjoin.FuzzyJoinRecipePayloadParams;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.dataflow.exec.joinlike.JoinInputDescBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the fuzzy join's inputs into its row store: virtual input n (reading recipe input
 * {@code virtualInputs[n].index}) becomes table n, with internal ids unique across tables.
 */
public class Writer {
    private final H2RowsDAO dao;

    public Writer(List<AbstractInitializedRunner.Input> inputs, AbstractInitializedRunner.Output output, FuzzyJoinRecipePayloadParams payload,
            JobActivity activity, boolean debugMode) throws SQLException {
        dao = new H2RowsDAO();
        int nextId = 0;
        for (int table = 0; table < payload.virtualInputs.size(); table++) {
            JoinInputDescBase vi = payload.virtualInputs.get(table);
            // vi.index picks the recipe input, so two virtual inputs may read the same input into
            // separate tables.
            AbstractInitializedRunner.Input input = inputs.get(vi.index);
            List<String> columns = new ArrayList<>();
            for (SchemaColumn c : input.schema.columns) {
                columns.add(c.getName());
            }
            dao.createTable(table, columns);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Row row : input.rows) {
                Map<String, String> values = new LinkedHashMap<>();
                for (String c : columns) {
                    values.put(c, row.get(input.cf.column(c)));
                }
                rows.add(values);
            }
            dao.insertRows(table, columns, nextId, rows);
            // With 3 rows in table 0, table 1's ids start at 3.
            nextId += rows.size();
        }
    }

    public IRowsDAO getDAO() {
        return dao;
    }

    public int countRows(int table) {
        try {
            return dao.countRows(table);
        } catch (SQLException e) {
            // Turns the checked SQLException into an unchecked one, so callers need no throws
            // clause.
            throw new IllegalStateException("Cannot count the rows of table " + table, e);
        }
    }

    public void close() {
        // Closing the connection discards the in-memory database and every table in it.
        dao.close();
    }
}
