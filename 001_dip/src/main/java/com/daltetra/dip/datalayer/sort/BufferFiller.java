package com.daltetra.dip.datalayer.sort;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** Positional reads from the spill file, shared by all readers of one storage. */
public class BufferFiller implements AutoCloseable {
    private final FileChannel fc;

    public BufferFiller(FileChannel fc) {
        this.fc = fc;
    }

    /**
     * Fills the whole buffer from the given file offset, or up to the end of the file. The buffer
     * is reset first (position 0, limit capacity): the reader flips a drained buffer, which keeps
     * its old limit. On return the position is the number of bytes read.
     */
    public void fill(ByteBuffer buffer, long position) throws IOException {
        buffer.clear();
        while (buffer.hasRemaining()) {
            int n = fc.read(buffer, position);
            if (n < 0) {
                break;
            }
            position += n;
        }
    }

    @Override
    public void close() throws IOException {
        fc.close();
    }
}
