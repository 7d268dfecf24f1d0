package com.daltetra.lambda.model.serverconfig;

/** How an API node serves a prediction endpoint. */
public class PredictionEndpointConfig {
    public String endpointId;
    /** The saved model the endpoint scores with */
    public String modelRef;
}
