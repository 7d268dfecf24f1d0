package com.daltetra.dip.input.formats.csv;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.input.formats.CompressibleFormatParams;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.QuoteMode;

/**
 * Settings of the CSV format: separator, quoting style, charset, header row. The "excel" style quotes a
 * value holding the separator, a quote or a line break and doubles its quotes; "unix" quotes every value;
 * "escape_only_no_quote" never quotes and escapes with the escape char.
 */
public class CSVFormatConfig extends CompressibleFormatParams implements FormatParams {
    public String style = "excel";
    public String charset = "utf8";
    public String separator = "\t";
    public String quoteChar = "\"";
    public String escapeChar = "\\";
    /** Reading: the first row names the columns; writing: write a header row */
    public boolean parseHeaderRow = true;
    /** Writing: BOOLEAN values are written as true/false, whatever their input form */
    public boolean normalizeBooleans = true;
    /** How arrays and maps are written in a cell */
    public CSVComplexTypeSerialization arrayMapFormat = CSVComplexTypeSerialization.json;
    /** How dates are written */
    public DateSerializationFormat dateSerializationFormat = DateSerializationFormat.ISO;

    /** JSON text, or Hive's delimited form (what Hive's text SerDe reads) */
    public enum CSVComplexTypeSerialization {
        json, hive
    }

    /** ISO 8601 with time zone, or Hive's "yyyy-MM-dd HH:mm:ss" */
    public enum DateSerializationFormat {
        ISO, HIVE
    }

    /** Tab-separated, excel quoting, UTF-8, with a header row. */
    public static CSVFormatConfig getStandardTabExcelFormat() {
        return new CSVFormatConfig();
    }

    /** The separator, where "\t" written as two characters means a tab. */
    public void setSeparatorStr(String separator) {
        this.separator = "\\t".equals(separator) ? "\t" : separator;
    }

    /** The commons-csv form of these settings. */
    public CSVFormat toCSVFormat() {
        CSVFormat.Builder b = CSVFormat.Builder.create()
                .setDelimiter(separator)
                .setRecordSeparator("\n")
                .setIgnoreEmptyLines(false);
        switch (style) {
            case "unix":
                b.setQuote(quoteChar.charAt(0)).setEscape(escapeChar.charAt(0)).setQuoteMode(QuoteMode.ALL);
                break;
            case "escape_only_no_quote":
                b.setQuote(null).setEscape(escapeChar.charAt(0)).setQuoteMode(QuoteMode.NONE);
                break;
            default:
                b.setQuote(quoteChar.charAt(0)).setQuoteMode(QuoteMode.MINIMAL);
        }
        return b.get();
    }
}
