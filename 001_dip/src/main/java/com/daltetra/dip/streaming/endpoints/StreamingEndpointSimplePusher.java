package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.RowFactory;

/**
 * Reads an endpoint's messages and hands each one, as a row, to a consumer, along with the
 * endpoint's new position when it has one.
 */
public interface StreamingEndpointSimplePusher {
    /** Runs until stop() is called (from the consumer or another thread). */
    void push(Schema schema, ColumnFactory cf, RowFactory rf, StreamingEndpointSimpleConsumer consumer) throws Exception;

    void stop();
}
