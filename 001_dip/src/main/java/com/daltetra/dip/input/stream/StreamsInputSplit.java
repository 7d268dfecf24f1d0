package com.daltetra.dip.input.stream;

import com.daltetra.dip.input.InputSplit;

import java.io.IOException;

/** A split made of streams (files), read one after the other. */
public interface StreamsInputSplit extends InputSplit {
    /** The next stream, or null when all were given. */
    EnrichedInputStream nextStream() throws IOException;

    /** Starts again from the first stream. */
    void reset();
}
