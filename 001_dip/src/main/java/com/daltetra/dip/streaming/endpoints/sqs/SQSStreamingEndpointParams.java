package com.daltetra.dip.streaming.endpoints.sqs;

import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.google.gson.JsonObject;

/**
 * An SQS queue, read and written in the format named by formatType. Credentials come from the AWS
 * default chain; endpoint, when set, replaces AWS's address for the region.
 */
public class SQSStreamingEndpointParams extends StreamingEndpoint.StreamingEndpointParams {
    public String connection;
    public String queueUrl;
    public String region;
    public String endpoint;
    /** "json" or "string" */
    public String formatType = "json";
    public JsonObject formatParams = new JsonObject();

    @Override
    public String getConnection() {
        return connection;
    }

    @Override
    public void setConnection(String connection) {
        this.connection = connection;
    }
}
