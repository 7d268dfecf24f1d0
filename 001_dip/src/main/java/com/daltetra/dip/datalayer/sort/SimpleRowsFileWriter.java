/*
 * Appends rows to a file channel as length-prefixed records: an int total size, an int byte length
 * per column, then each column's UTF-8 bytes. Output is staged in a 1 MiB direct buffer and
 * written to the channel when full, on position() and on close. write returns each record's
 * starting offset from a running byte tally, which SimpleRowsFileReader.position can later seek
 * to.
 */
package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SimpleRowsFileWriter implements AutoCloseable {

    private final List<Column> columns;
    private final ByteBuffer lengthBuffer;
    private final ByteBuffer writeBuffer;
    private final FileChannel fc;
    private boolean closed = false;

    /**
     * Logical offset of the next record, counted from zero when the writer is created, so it
     * matches file offsets only for a channel that starts empty at offset zero.
     */
    private long writeStartPosition;

    public SimpleRowsFileWriter(FileChannel fc, List<Column> columns) {
        this.fc = fc;
        this.columns = columns;
        this.lengthBuffer = ByteBuffer.allocate(4 * (columns.size() + 1));
        this.writeBuffer = ByteBuffer.allocateDirect(1 << 20);
    }

    public long position() throws IOException {
        flush();
        return fc.position();
    }

    private void flush() throws IOException {
        writeBuffer.flip();
        fc.write(writeBuffer);
        writeBuffer.clear();
    }

    private void writeBuffer(ByteBuffer buffer) throws IOException {
        // Counts the whole backing array, which matches the bytes written because callers pass
        // buffers positioned at zero and filled to capacity.
        writeStartPosition += buffer.array().length;
        while (buffer.hasRemaining()) {
            if (!writeBuffer.hasRemaining()) {
                flush();
            }

            int toWrite = Math.min(buffer.remaining(), writeBuffer.remaining());
            writeBuffer.put(buffer.array(), buffer.position(), toWrite);
            buffer.position(buffer.position() + toWrite);
        }        
    }

    public long write(Row row) throws IOException {
        long startPosition = writeStartPosition;
        List<byte[]> values = Lists.newArrayList();

        // A SortingRow's values are taken in its own order, which for rows from
        // SpilledRowsStorage.handle follows the same columns list.
        if (row instanceof SortingRow) { // optimisation
            for (String value : ((SortingRow) row).getValues()) {
                if (value == null) {
                    values.add(new byte[0]);
                } else {
                    values.add(value.getBytes(StandardCharsets.UTF_8));
                }
            }
        } else {
            for (Column column : columns) {
                if (row.empty(column)) {
                    values.add(new byte[0]);
                } else {
                    String value = row.get(column);
                    values.add(value.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        // Example: two columns holding "ab" and null give 12 header bytes plus 2 plus 0, so
        // totalSize is 14 and the next record starts 14 bytes later.
        int totalSize = lengthBuffer.capacity();
        for (byte[] value : values) {
            totalSize += value.length;
        }

        lengthBuffer.clear();
        lengthBuffer.putInt(totalSize);

        for (byte[] value : values) {
            lengthBuffer.putInt(value.length);
        }
        lengthBuffer.flip();

        writeBuffer(lengthBuffer);
        for (byte[] value : values) {
            ByteBuffer wrappedValue = ByteBuffer.wrap(value);
            writeBuffer(wrappedValue);
        }
        return startPosition;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            try {
                flush();
                // force(true) pushes data and metadata to storage; the channel is closed even if
                // flushing fails.
                fc.force(true);
            } finally {
                fc.close();
                closed = true;
            }
        }
    }
}
