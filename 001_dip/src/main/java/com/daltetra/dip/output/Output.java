package com.daltetra.dip.output;

import com.daltetra.dip.exceptions.DKUSecurityException;

import java.io.IOException;

/** Where the rows of a dataset (or one of its partitions) are written. */
public interface Output {
    enum WriteMode {
        /** Replace what is there */
        OVERWRITE,
        /** Add to what is there */
        APPEND
    }

    OutputWriter getWriter(WriteMode mode) throws IOException, DKUSecurityException;
}
