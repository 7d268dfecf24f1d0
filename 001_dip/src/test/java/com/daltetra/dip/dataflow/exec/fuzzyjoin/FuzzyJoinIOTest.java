/*
 * Checks how IOHandler assigns the two inputs of a fuzzy join and how the row store behind its
 * writer numbers and tracks rows. Two single-column inputs of 5000 and 100 rows become virtual
 * inputs 0 and 1. The larger side becomes the query table 0 and the smaller the candidate table 1.
 * The DAO is then read by table and row id, one match is recorded, and the unmatched lists are
 * checked before the DAO is closed.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.dataflow.exec.AbstractInitializedRunner;
import com.daltetra.dip.dataflow.exec.fuzzyjoin.builtinengine.io.IOHandler;
import com.daltetra.dip.dataflow.exec.fuzzyjoin.builtinengine.io.IRowsDAO;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRow;

/** The larger side becomes the query side, over the H2 row store. */
class FuzzyJoinIOTest {
    /**
     * Builds an input with one schema column whose cells hold the column name plus the row index,
     * so input a holds a0 to a4999.
     */
    static AbstractInitializedRunner.Input input(String column, int rows) {
        AbstractInitializedRunner.Input in = new AbstractInitializedRunner.Input();
        in.cf = new StreamColumnFactory();
        in.schema = new Schema();
        SchemaColumn c = new SchemaColumn();
        c.name = column;
        in.schema.columns.add(c);
        List<Row> list = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            Row r = new StreamRow();
            r.put(in.cf.column(column), column + i);
            list.add(r);
        }
        in.rows = list;
        return in;
    }

    @Test
    void largerSideIsQueried() throws Exception {
        FuzzyJoinRecipePayloadParams p = new FuzzyJoinRecipePayloadParams();
        for (int i = 0; i < 2; i++) {
            p.addVirtualInput(p.newInputDesc());
            // Virtual input i gets index i, the same position its data has in the list passed to
            // IOHandler.
            p.virtualInputs.get(i).index = i;
        }
        p.initializeJoinDesc();
        IOHandler io = new IOHandler(null, List.of(input("a", 5000), input("b", 100)), List.of(new AbstractInitializedRunner.Output()), p);
        // The query count is the row count of the larger input, 5000, not the 5100 rows of both.
        assertEquals(5000, io.countQueries());
        assertEquals(0, io.getQueryRecords().table);
        assertEquals(1, io.getCandidateRecords().table);

        // Ids run on across tables: b0 is row 5000; matched rows leave the unmatched lists
        IRowsDAO dao = io.getWriter().getDAO();
        assertEquals(Map.of("b", "b0"), dao.getRow(1, 5000));
        // Records query row 0 (a0) as matched to row 5000 (b0); both leave their unmatched lists,
        // so table 1 keeps 99 rows and table 0 now starts at a1.
        dao.setRowAsMatch(0, List.of(5000));
        assertEquals(99, dao.getUnmatchedRows(1).size());
        assertEquals(Map.of("a", "a1"), dao.getUnmatchedRows(0).get(0));
        dao.close();
    }
}
