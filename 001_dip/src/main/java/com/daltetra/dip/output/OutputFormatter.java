package com.daltetra.dip.output;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.warnings.WarningsContext;

import java.io.OutputStream;

/** Writes rows in one file format: header, then each row, then footer (or cancel). */
public interface OutputFormatter {
    void setOutputSchema(Schema schema);

    void setWarningsContext(WarningsContext warningsContext);

    void header(ColumnFactory cf, OutputStream os) throws Exception;

    void format(Row row, ColumnFactory cf, OutputStream os) throws Exception;

    void footer(ColumnFactory cf, OutputStream os) throws Exception;

    void cancel(OutputStream os) throws Exception;
}
