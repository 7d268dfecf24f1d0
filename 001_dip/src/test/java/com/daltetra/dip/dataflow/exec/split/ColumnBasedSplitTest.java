/*
 * Checks how ColumnBasedSplitProcessorOutput routes rows by the value of one column. Outputs are
 * registered in order as string, floating-point or boolean matches, each with a case-sensitivity
 * flag. A default output takes rows no filter matches, and a null output drops the rows it
 * matches. Each Collect records the split column value of the rows it receives.
 */
package com.daltetra.dip.dataflow.exec.split;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRow;

/** Value split, first matching filter wins, else the default output. */
class ColumnBasedSplitTest {
    /**
     * Records only the split column's value of each emitted row; the end, cancel and memory
     * callbacks do nothing.
     */
    static class Collect implements ProcessorOutput {
        final List<String> values = new ArrayList<>();
        final Column col;
        Collect(Column col) { this.col = col; }
        public void emitRow(Row row) { values.add(row.get(col)); }
        public void lastRowEmitted() { }
        public void cancel() { }
        public void setMaxMemoryUsed(long size) { }
    }

    @Test
    void dispatchesOnValues() throws Exception {
        Column c = new StreamColumnFactory().column("country");
        Collect o1 = new Collect(c), o2 = new Collect(c), o3 = new Collect(c), o4 = new Collect(c), num = new Collect(c), bool = new Collect(c);
        ColumnBasedSplitProcessorOutput split = new ColumnBasedSplitProcessorOutput(c, new SplitRecipePayloadParams());
        split.addOutput("FR", false, o1);
        split.addOutput("fr", true, o4);     // never reached: the first filter takes "fr"
        split.addOutput(" ", false, o2);     // blank matches blank cells, missing ones included
        split.addOutput("XX", true, null);   // matched, dropped
        // Compared as a number, so the cell 1 matches 1.0.
        split.addFloatingPointOutput("1.0", false, num);
        split.addFloatingPointOutput("abc", false, o4); // not a number: matches nothing
        // Boolean match: the cell True matches yes.
        split.addBooleanOutput("yes", false, bool);
        split.setDefaultOutput(o3);
        // Trace: fr goes to o1 through case-insensitive FR; empty and null go to o2; DE goes to
        // default o3; XX is dropped. The value 1 goes to num and True to bool. abc matches no
        // filter, as the numeric abc rule matches nothing, so it reaches o3.
        for (String v : new String[] { "fr", "", null, "DE", "XX", "1", "True", "abc" }) {
            Row r = new StreamRow();
            r.put(c, v);
            split.emitRow(r);
        }
        assertEquals(List.of("fr"), o1.values);
        assertEquals(java.util.Arrays.asList("", null), o2.values);
        assertEquals(List.of("DE", "abc"), o3.values);
        assertEquals(List.of("1"), num.values);
        assertEquals(List.of("True"), bool.values);
        assertTrue(o4.values.isEmpty());
    }
}
