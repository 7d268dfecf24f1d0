/*
 * Feeds one wide row through Melt, with id as the kept column. It then checks the long rows
 * emitted, the columns left in the shared column factory and the switch for missing values.
 */
package com.daltetra.dip.shaker;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.shaker.processors.reshaping.Melt;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MeltTest {
    /** Melts one row id, a, b (cells given) on id, ending the output. */
    private static RowsOutput melt(StreamColumnFactory cf, boolean includeMissingValues, String... cells) throws Exception {
        StreamRowFactory rf = new StreamRowFactory();
        Row in = rf.row();
        in.put(cf.column("id"), cells[0]);
        in.put(cf.column("a"), cells[1]);
        in.put(cf.column("b"), cells[2]);

        // The array lists the columns kept on every output row; the flag controls whether empty
        // melted cells still produce a row.
        Melt melt = new Melt(new String[]{"id"}, includeMissingValues);
        RowsOutput out = new RowsOutput();
        melt.setFactories(cf, rf);
        melt.setProcessorOutput(out);
        melt.init();
        melt.processRow(in);
        melt.postProcess();
        return out;
    }

    /** id=1, a=x, b=y gives (1,a,x) and (1,b,y); the melted columns are then dropped. */
    @Test
    void meltsWideRowsToLong() throws Exception {
        StreamColumnFactory cf = new StreamColumnFactory();
        RowsOutput out = melt(cf, true, "1", "x", "y");

        assertEquals(2, out.rows.size());
        for (int i = 0; i < 2; i++) {
            Row r = out.rows.get(i);
            assertEquals(List.of("1", i == 0 ? "a" : "b", i == 0 ? "x" : "y"),
                    List.of(r.get(cf.column("id")), r.get(cf.column("variable")), r.get(cf.column("value"))));
        }
        assertTrue(out.ended);
        // The factory lists variable and value after id, and a and b no longer appear.
        assertEquals(List.of("id", "variable", "value"), cf.columns().stream().map(Column::getName).toList());

        // Without missing values, an empty melted cell gives no row
        StreamColumnFactory cf2 = new StreamColumnFactory();
        // Cell a is "" and b is "z", so with includeMissingValues false only the b row comes out.
        assertEquals(List.of("b"), melt(cf2, false, "2", "", "z").rows.stream().map(r -> r.get(cf2.column("variable"))).toList());
    }
}
