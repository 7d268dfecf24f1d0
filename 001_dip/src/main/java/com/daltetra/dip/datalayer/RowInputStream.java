package com.daltetra.dip.datalayer;

/** A stream of rows; next() returns null once the stream is exhausted. */
public interface RowInputStream {
    Row next() throws Exception;
}
