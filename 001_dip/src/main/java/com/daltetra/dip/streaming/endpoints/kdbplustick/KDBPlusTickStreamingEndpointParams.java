package com.daltetra.dip.streaming.endpoints.kdbplustick;

import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;

/** A table of a kdb+ tickerplant, subscribed to for the given symbols (all when empty). */
public class KDBPlusTickStreamingEndpointParams extends StreamingEndpoint.StreamingEndpointParams {
    public String connection;
    public String host;
    public int port;
    /** "user:password", or empty */
    public String credentials = "";
    public String table;
    public String symbols = "";

    @Override
    public String getConnection() {
        return connection;
    }

    @Override
    public void setConnection(String connection) {
        this.connection = connection;
    }
}
