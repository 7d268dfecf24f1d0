package com.daltetra.dip.streaming.endpoints;

/**
 * The streaming endpoints of the projects.
 */
public class StreamingEndpointService {
    /** What a new endpoint is made from: its type and its id. */
    public static class StreamingEndpointProto {
        public String type;
        public String id;
    }
}
