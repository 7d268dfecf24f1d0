/*
 * Collects the rows a processor emits, in order, into a list. It also records whether
 * lastRowEmitted was called, so a test can inspect the whole output after postProcess. Cancel and
 * memory limits are ignored.
 */
package com.daltetra.dip.shaker;

import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;

import java.util.ArrayList;
import java.util.List;

/** Keeps the rows a processor emits. */
final class RowsOutput implements ProcessorOutput {
    final List<Row> rows = new ArrayList<>();
    boolean ended;

    @Override public void emitRow(Row row) { rows.add(row); }
    @Override public void lastRowEmitted() { ended = true; }
    @Override public void cancel() { }
    @Override public void setMaxMemoryUsed(long size) { }
}
