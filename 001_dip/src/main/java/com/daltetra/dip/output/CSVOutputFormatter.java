package com.daltetra.dip.output;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import com.daltetra.dip.warnings.WarningsContext;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes rows as delimited text in UTF-8, one line per row, in the schema's column order. A value holding
 * the separator, the quote or a line break is quoted, its quotes doubled; a missing value is empty.
 */
public class CSVOutputFormatter implements OutputFormatter {
    private final CSVFormatConfig config;
    private Schema schema;

    public CSVOutputFormatter(CSVFormatConfig config) {
        this.config = config;
    }

    @Override
    public void setOutputSchema(Schema schema) {
        this.schema = schema;
    }

    /** Writing delimited text raises no warning. */
    @Override
    public void setWarningsContext(WarningsContext warningsContext) {
    }

    @Override
    public void header(ColumnFactory cf, OutputStream os) throws IOException {
        if (config.parseHeaderRow) {
            List<String> names = new ArrayList<>();
            for (SchemaColumn col : schema.getColumns()) {
                names.add(col.getName());
            }
            writeLine(names, os);
        }
    }

    @Override
    public void format(Row row, ColumnFactory cf, OutputStream os) throws IOException {
        List<String> values = new ArrayList<>();
        for (SchemaColumn col : schema.getColumns()) {
            values.add(row.get(cf.column(col.getName())));
        }
        writeLine(values, os);
    }

    @Override
    public void footer(ColumnFactory cf, OutputStream os) throws IOException {
        os.flush();
    }

    /** Every line is written whole, so a cancelled output needs no closing. */
    @Override
    public void cancel(OutputStream os) {
    }

    private void writeLine(List<String> values, OutputStream os) throws IOException {
        StringBuilder sb = new StringBuilder();
        String quote = String.valueOf(config.quoteChar);
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) sb.append(config.separator);
            String v = values.get(i);
            if (v == null) continue;
            if (v.contains(config.separator) || v.contains(quote) || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
                sb.append(quote).append(v.replace(quote, quote + quote)).append(quote);
            } else {
                sb.append(v);
            }
        }
        sb.append('\n');
        os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
