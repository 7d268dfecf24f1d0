/*
 * Reads back rows in the format SimpleRowsFileWriter produces: big-endian ints for the total size
 * and each column's length, then each column's UTF-8 bytes. Bytes come from a shared BufferFiller
 * into a private direct read buffer. position holds the file offset of the next unread byte, so
 * position(at) can jump to a record offset saved at spill time and next() decodes from there.
 * Counters record seeks, seeks served from the buffer, and refills.
 */
package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.datalayer.RowInputStream;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SimpleRowsFileReader implements AutoCloseable, RowInputStream {
    
    private final List<Column> columns; // columns in the order in which they appear in the file
    private final ByteBuffer lengthBuffer;
    private final ByteBuffer readBuffer;
    private final BufferFiller bufferFiller;
    private final RowFactory rf;
    private long position;
    protected long positionCount = 0L;
    protected long repositionCount = 0L;
    protected long fillCount = 0L;

    private boolean closed = false;
        
    public SimpleRowsFileReader(BufferFiller bufferFiller, List<Column> spilledColumns, ColumnFactory cf, RowFactory rf, Sorter.MergeSortParams mergeSortParams) {
        this.bufferFiller = bufferFiller; 
        this.rf = rf;
        this.columns = Lists.newArrayList();
        for (Column spilledColumn : spilledColumns) {
            columns.add(cf.column(spilledColumn.getName()));
        }
        // Header holds one int for the total row size plus one per column.
        this.lengthBuffer = ByteBuffer.allocate(4 * (columns.size() + 1));
        this.readBuffer = ByteBuffer.allocateDirect(mergeSortParams.chunkReadBufferSize);
        // Starts with no remaining bytes so the first read triggers a refill.
        readBuffer.position(readBuffer.limit());
        position = 0L;
    }
    
    public long position() throws IOException {
        return position;
    }

    public void position(long at) throws IOException {
        ++positionCount;
        // The buffer covers offsets from position - readBuffer.position() up to position +
        // remaining; e.g. a buffer holding offsets 1000-1999, read up to 1300, serves at = 1100 by
        // moving its position from 300 to 100. Otherwise limit(0) empties it so the next read
        // refills at the new offset.
        if (position - readBuffer.position() <= at && position + readBuffer.remaining() > at) {
            readBuffer.position(readBuffer.position() + (int)(at - position));
            ++repositionCount;
        } else {
            readBuffer.limit(0);
        }
        position = at;
    }
 
    /**
     * Copies into buffer.array(), so the target must be array-backed; it refills from the current
     * offset when the read buffer runs dry, and returns early, leaving the target short, when a
     * refill brings no bytes.
     */
    private void readToBuffer(ByteBuffer buffer) throws IOException {
        buffer.clear();
        while (buffer.hasRemaining()) {
            if (!readBuffer.hasRemaining()) {
                readBuffer.flip();
                bufferFiller.fill(readBuffer, position);
                ++fillCount;
                readBuffer.flip();
                if (!readBuffer.hasRemaining()) {
                    return;
                }
            }

            int toRead = Math.min(readBuffer.remaining(), buffer.remaining());
            readBuffer.get(buffer.array(), buffer.position(), toRead);
            buffer.position(buffer.position() + toRead);
            position += toRead;
        }
    }

    @Override
    public Row next() throws IOException {
        readToBuffer(lengthBuffer);
        lengthBuffer.flip();
        // An empty header read marks the end of the data.
        if (!lengthBuffer.hasRemaining()) {
            return null;
        }

        // skip the total row size
        lengthBuffer.getInt();

        List<ByteBuffer> values = Lists.newArrayList();
        for (int i = 0; i < columns.size(); ++i) {
            values.add(ByteBuffer.allocate(lengthBuffer.getInt()));
        }

        lengthBuffer.flip();
        for (ByteBuffer value : values) {
            readToBuffer(value);
        }         

        Row row = rf.row();
        for (int i = 0; i < columns.size(); ++i) {
            ByteBuffer value = values.get(i);
            // The writer stores both null and empty strings as zero bytes, so both come back as
            // null.
            if (value.capacity() == 0) {
                row.put(columns.get(i), null);
            } else {
                row.put(columns.get(i), new String(value.array(), StandardCharsets.UTF_8));
            }
        }
        return row;
    }
    
    @Override
    public void close() throws Exception {
        // Does not close the shared BufferFiller; SpilledRowsStorage closes that.
        if (!closed) {
            closed = true;
        }
    }
}
