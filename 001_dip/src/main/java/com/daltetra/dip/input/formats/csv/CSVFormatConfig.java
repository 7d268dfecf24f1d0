package com.daltetra.dip.input.formats.csv;

import com.daltetra.dip.coremodel.FormatParams;

/** Settings of the delimited-text format. */
public class CSVFormatConfig implements FormatParams {
    public String separator = ",";
    public char quoteChar = '"';
    /** The first line is the header: read as column names, written from the schema */
    public boolean parseHeaderRow = true;

    /** Tab-separated, Excel-style quoting (a quote inside a quoted value is doubled), with a header line. */
    public static CSVFormatConfig getStandardTabExcelFormat() {
        CSVFormatConfig c = new CSVFormatConfig();
        c.separator = "\t";
        return c;
    }
}
