/*
 * The header is written lazily and only once, before the first row, or before the footer when no
 * row comes. The count rises only after a row has been formatted, so getCount gives the rows fully
 * written so far.
 */
package com.daltetra.dip.input.utils;

import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.output.OutputFormatter;

import java.io.OutputStream;

/**
 * Writes the rows it receives to a stream through a formatter and counts them. The stream is
 * closed by lastRowEmitted (after the footer) or by cancel.
 */
public class CountingProcessorOutput implements ProcessorOutput {
    private final OutputFormatter formatter;
    private final ColumnFactory cf;
    private final OutputStream os;
    private long count;
    private boolean headerWritten;

    public CountingProcessorOutput(OutputFormatter formatter, ColumnFactory cf, OutputStream os) {
        this.formatter = formatter;
        this.cf = cf;
        this.os = os;
    }

    @Override
    public void emitRow(Row row) throws Exception {
        writeHeader();
        formatter.format(row, cf, os);
        // Incremented after format returns, so a row whose formatting throws is not counted.
        count++;
    }

    @Override
    public void lastRowEmitted() throws Exception {
        // Gives an empty output its header before the footer: zero rows produce the header, then
        // the footer.
        writeHeader();
        formatter.footer(cf, os);
        os.close();
    }

    @Override
    public void cancel() throws Exception {
        // No header is written on cancel, so cancelling before any row leaves the stream without
        // one.
        formatter.cancel(os);
        os.close();
    }

    @Override
    public void setMaxMemoryUsed(long size) {
    }

    public long getCount() {
        return count;
    }

    private void writeHeader() throws Exception {
        if (!headerWritten) {
            // The flag is set before header is called, so a header that throws is not tried again
            // on the next row.
            headerWritten = true;
            formatter.header(cf, os);
        }
    }
}
