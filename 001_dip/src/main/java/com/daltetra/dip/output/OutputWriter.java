package com.daltetra.dip.output;

import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;

import java.io.IOException;

/** Where a row stream is written: init, the rows, then lastRowEmitted (or cancel). */
public abstract class OutputWriter {
    public abstract void init(ColumnFactory cf) throws IOException;

    public abstract void emitRow(Row row) throws Exception;

    public abstract void lastRowEmitted() throws Exception;

    public abstract void cancel() throws Exception;

    /** Bytes written so far. */
    public abstract long writtenBytes() throws IOException;
}
