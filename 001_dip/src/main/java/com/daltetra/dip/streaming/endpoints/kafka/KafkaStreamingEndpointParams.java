package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.google.gson.JsonObject;

/** A Kafka topic, read and written in the format named by formatType. */
public class KafkaStreamingEndpointParams extends StreamingEndpoint.StreamingEndpointParams {
    public String connection;
    /** host:port list of the Kafka brokers */
    public String bootstrapServers;
    public String topic;
    /** "single", "json" or "avro" */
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
