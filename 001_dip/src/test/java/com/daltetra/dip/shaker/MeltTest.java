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
    /** S3: id=1, a=x, b=y gives (1,a,x) and (1,b,y); the melted columns are then dropped. */
    @Test
    void meltsWideRowsToLong() throws Exception {
        StreamColumnFactory cf = new StreamColumnFactory();
        StreamRowFactory rf = new StreamRowFactory();
        Row in = rf.row();
        in.put(cf.column("id"), "1");
        in.put(cf.column("a"), "x");
        in.put(cf.column("b"), "y");

        Melt melt = new Melt(new String[]{"id"}, true);
        RowsOutput out = new RowsOutput();
        melt.setFactories(cf, rf);
        melt.setProcessorOutput(out);
        melt.init();
        melt.processRow(in);
        melt.postProcess();

        assertEquals(2, out.rows.size());
        for (int i = 0; i < 2; i++) {
            Row r = out.rows.get(i);
            assertEquals(List.of("1", i == 0 ? "a" : "b", i == 0 ? "x" : "y"),
                    List.of(r.get(cf.column("id")), r.get(cf.column("variable")), r.get(cf.column("value"))));
        }
        assertTrue(out.ended);
        assertEquals(List.of("id", "variable", "value"), cf.columns().stream().map(Column::getName).toList());
    }
}
