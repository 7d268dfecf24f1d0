package com.daltetra.common.rpc;

import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpRequestBase;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Client of another node's public API, authenticated by an API key (HTTP Basic, the key as the
 * user name and an empty password).
 */
public class APIKeyAuthAPIClient extends InternalAPIClient {
    private final String authorization;

    public APIKeyAuthAPIClient(String baseURL, String apiKey, boolean trustAllSSLCertificates) {
        super(baseURL, null, trustAllSSLCertificates);
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((apiKey + ":").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void setAdditionalHeadersInRequest(HttpRequestBase request) {
        request.setHeader("Authorization", authorization);
        super.setAdditionalHeadersInRequest(request);
    }
}
