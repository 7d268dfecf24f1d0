package com.daltetra.dip.plugin;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.warnings.WarningsContext;

import java.io.OutputStream;

/**
 * Plug-in API: writes rows in a custom format. It gets the schema and the warnings context first,
 * then header, format for each row, footer, and close (close alone when the write is cancelled).
 */
public interface CustomFormatOutput {
    void setOutputSchema(Schema schema);

    void setWarningsContext(WarningsContext warningsContext);

    void header(ColumnFactory cf, OutputStream os) throws Exception;

    void format(Row row, ColumnFactory cf, OutputStream os) throws Exception;

    void footer(ColumnFactory cf, OutputStream os) throws Exception;

    void close() throws Exception;
}
