package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.utils.ImmutableValueObject;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the row data that results refer to by {@link DataStreamId} instead of carrying it inline
 * (e.g. FetchCSV), and writes it out as CSV on demand.
 */
public class ComputationResultDataStreamer {
    public static class DataStreamId extends ImmutableValueObject {
        public String id;

        public DataStreamId(String id) {
            this.id = id;
        }

        private DataStreamId() {
        }
    }

    private static class Stream {
        final List<String> columns;
        final List<String[]> rows;

        Stream(List<String> columns, List<String[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    private final Map<DataStreamId, Stream> streams = new ConcurrentHashMap<>();

    /** Keeps the rows (one value per column, null when missing) and returns their id. */
    public DataStreamId register(List<String> columns, List<String[]> rows) {
        DataStreamId id = new DataStreamId(UUID.randomUUID().toString());
        streams.put(id, new Stream(columns, rows));
        return id;
    }

    /** Writes the stream as CSV: a header line with the column names, then one line per row. */
    public void stream(DataStreamId id, Appendable out) throws IOException {
        Stream stream = streams.get(id);
        if (stream == null) {
            throw new IllegalArgumentException("Unknown data stream: " + (id == null ? null : id.id));
        }
        CSVFormat format = CSVFormat.DEFAULT.builder().setHeader(stream.columns.toArray(new String[0])).get();
        try (CSVPrinter printer = new CSVPrinter(out, format)) {
            for (String[] row : stream.rows) {
                // A lone missing value goes as "" (quoted): an empty line would be read as no row at all
                printer.printRecord(row.length == 1 && row[0] == null ? new Object[]{""} : row);
            }
        }
    }

    /** Forgets a stream once its consumer is done with it. */
    public void release(DataStreamId id) {
        streams.remove(id);
    }
}
