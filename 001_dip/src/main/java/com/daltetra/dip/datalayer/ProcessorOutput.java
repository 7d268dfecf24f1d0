package com.daltetra.dip.datalayer;

/**
 * Receives a stream of rows: emitRow for each row, then lastRowEmitted, or cancel.
 */
public interface ProcessorOutput {
    void emitRow(Row row) throws Exception;

    void lastRowEmitted() throws Exception;

    void cancel() throws Exception;

    void setMaxMemoryUsed(long size);
}
