/*
 * Wraps a commons-csv parser, built from the config's toCSVFormat over the given Reader, and hands
 * out its records one per next call into a list the caller owns; close ends the parse.
 */
package com.daltetra.dip.input.formats.csv;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVRecord;

/** Parses the CSV text of a Reader with the settings of a CSVFormatConfig, one row per next call. */
public class ReaderCSVParser implements CSVParser {
    private final org.apache.commons.csv.CSVParser parser;
    private final Iterator<CSVRecord> records;

    public ReaderCSVParser(Reader reader, CSVFormatConfig config) throws IOException {
        this.parser = org.apache.commons.csv.CSVParser.builder().setReader(reader).setFormat(config.toCSVFormat()).get();
        this.records = parser.iterator();
    }

    @Override
    public boolean next(List<String> newRow) throws IOException {
        // Cleared first, so a false return leaves the list empty rather than holding the previous
        // row.
        newRow.clear();
        try {
            if (!records.hasNext()) {
                return false;
            }
            records.next().forEach(newRow::add);
            return true;
        } catch (java.io.UncheckedIOException e) {
            throw e.getCause();
        }
    }

    public void close() throws IOException {
        parser.close();
    }
}
