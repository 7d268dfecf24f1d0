package com.daltetra.dip.streaming.endpoints;

/**
 * Reads rows from an endpoint when asked (the counterpart of {@link StreamingEndpointSimplePusher}).
 * No endpoint type provides one yet.
 */
public interface StreamingEndpointSimplePuller {
}
