package com.daltetra.dip.output;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.csv.CSVFormat;

/**
 * Writes rows as CSV with the settings of a CSVFormatConfig: the columns of the output schema in order,
 * a header row of their names when parseHeaderRow is set; a missing value is written empty.
 */
public class CSVOutputFormatter extends StringOutputFormatter {
    private final CSVFormatConfig config;
    private final CSVFormat format;
    private Schema schema;
    private List<Column> columns;

    public CSVOutputFormatter(CSVFormatConfig config) {
        super(config.charset);
        this.config = config;
        this.format = config.toCSVFormat();
    }

    @Override
    public void setOutputSchema(Schema schema) {
        this.schema = schema;
    }

    @Override
    public void header(ColumnFactory cf, Writer sb) throws Exception {
        columns = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SchemaColumn c : schema.getColumns()) {
            columns.add(cf.column(c.getName()));
            names.add(c.getName());
        }
        if (config.parseHeaderRow) {
            format.printRecord(sb, names.toArray());
        }
    }

    @Override
    public void format(Row row, ColumnFactory cf, Writer sb) throws Exception {
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            String v = row.get(columns.get(i));
            if (v != null && config.normalizeBooleans && schema.getColumns().get(i).getType() == Type.BOOLEAN) {
                v = normalizeBoolean(v);
            }
            values[i] = v == null ? "" : v;
        }
        format.printRecord(sb, values);
    }

    /** true for "true", "yes", "y", "1", "t" (any case), false for their opposites, else unchanged. */
    private static String normalizeBoolean(String v) {
        switch (v.trim().toLowerCase(Locale.ROOT)) {
            case "true": case "yes": case "y": case "1": case "t":
                return "true";
            case "false": case "no": case "n": case "0": case "f":
                return "false";
            default:
                return v;
        }
    }

    @Override
    public void footer(ColumnFactory cf, Writer sb) throws Exception {
    }

    @Override
    public void cancel(java.io.OutputStream os) throws Exception {
        closeQuietly();
    }
}
