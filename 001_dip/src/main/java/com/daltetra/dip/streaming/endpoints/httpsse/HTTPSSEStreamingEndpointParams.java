package com.daltetra.dip.streaming.endpoints.httpsse;

import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;

/** A server-sent-events stream at url, each event's data being one JSON object. */
public class HTTPSSEStreamingEndpointParams extends StreamingEndpoint.StreamingEndpointParams {
    public String connection;
    public String url;

    @Override
    public String getConnection() {
        return connection;
    }

    @Override
    public void setConnection(String connection) {
        this.connection = connection;
    }
}
