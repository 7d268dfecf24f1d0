package com.daltetra.dip.output;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;

import java.io.OutputStream;

/** Writes rows in a file format: header, then one call per row, then footer. */
public interface OutputFormatter {
    void setOutputSchema(Schema schema);

    void header(ColumnFactory cf, OutputStream os) throws Exception;

    void format(Row row, ColumnFactory cf, OutputStream os) throws Exception;

    void footer(ColumnFactory cf, OutputStream os) throws Exception;
}
