package com.daltetra.dip.input.stream;

import com.daltetra.dss.shadelib.org.apache.commons.io.input.BoundedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

/**
 * A stream of a split with its name (a path), opened on demand. Names ending in ".gz" are
 * decompressed when read.
 */
public class EnrichedInputStream {
    /** Opens the raw (possibly compressed) content */
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final String name;
    private final Opener opener;

    public EnrichedInputStream(String name, Opener opener) {
        this.name = name;
        this.opener = opener;
    }

    public String getName() {
        return name;
    }

    /** The decompressed content. */
    public InputStream decompressedStream() throws IOException {
        InputStream raw = opener.open();
        return name.toLowerCase().endsWith(".gz") ? new GZIPInputStream(raw) : raw;
    }

    /**
     * At most maxBytes of decompressed content, or null when there is none. The caller closes the
     * stream it gets.
     */
    public InputStream decompressedHeadStream(int maxBytes) throws IOException {
        PushbackInputStream in;
        try {
            in = new PushbackInputStream(decompressedStream());
        } catch (java.io.EOFException e) {
            return null; // a compressed file of zero bytes
        }
        int first = in.read();
        if (first < 0) {
            in.close();
            return null;
        }
        in.unread(first);
        return BoundedInputStream.builder().setInputStream(in).setMaxCount(maxBytes).get();
    }
}
