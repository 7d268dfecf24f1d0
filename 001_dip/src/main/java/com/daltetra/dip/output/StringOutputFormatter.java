package com.daltetra.dip.output;

import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.warnings.WarningsContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * An output formatter for text formats: subclasses write characters to a Writer in the charset given
 * to the constructor. The Writer wraps the stream given to header; each call flushes it, and the footer
 * closes it, which ends the stream.
 */
public abstract class StringOutputFormatter implements OutputFormatter {
    private final Charset charset;
    private Writer writer;
    protected WarningsContext warningsContext;

    protected StringOutputFormatter(String charset) {
        this.charset = Charset.forName(charset);
    }

    public abstract void header(ColumnFactory cf, Writer sb) throws Exception;

    public abstract void format(Row row, ColumnFactory cf, Writer sb) throws Exception;

    public abstract void footer(ColumnFactory cf, Writer sb) throws Exception;

    private Writer writer(OutputStream os) {
        if (writer == null) {
            writer = new OutputStreamWriter(os, charset);
        }
        return writer;
    }

    @Override
    public void header(ColumnFactory cf, OutputStream os) throws Exception {
        Writer w = writer(os);
        header(cf, w);
        w.flush();
    }

    @Override
    public void format(Row row, ColumnFactory cf, OutputStream os) throws Exception {
        Writer w = writer(os);
        format(row, cf, w);
        w.flush();
    }

    @Override
    public void footer(ColumnFactory cf, OutputStream os) throws Exception {
        Writer w = writer(os);
        footer(cf, w);
        writer = null;
        w.close();
    }

    @Override
    public void setWarningsContext(WarningsContext warningsContext) {
        this.warningsContext = warningsContext;
    }

    protected void closeQuietly() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the stream is being abandoned
            }
            writer = null;
        }
    }
}
