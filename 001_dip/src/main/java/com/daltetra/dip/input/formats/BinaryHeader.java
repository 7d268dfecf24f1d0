package com.daltetra.dip.input.formats;

/** The first bytes of a file, which format detectors look at (fewer when the file is shorter). */
public class BinaryHeader {
    public final byte[] bytes;

    public BinaryHeader(byte[] bytes) {
        this.bytes = bytes;
    }
}
