/*
 * Tests a Milvus connection over its REST API. The constructor turns the connection's auth
 * settings into one Authorization header, which the shared base client stores. The base client's
 * test call then sends a POST to the collections-list URL built here. JSON error bodies are
 * reduced to their message field before being reported.
 */
package com.daltetra.dip.analysis.ml.vectorstore;

import com.daltetra.dip.connections.MilvusConnection;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpPost;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpRequestBase;
import com.daltetra.dss.shadelib.org.apache.http.message.BasicHeader;
import com.daltetra.dss.shadelib.org.eclipse.jetty.http.HttpHeader;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class MilvusRestClient extends VectorStoreConnectionRestClient {

    private final static DKULogger logger = DKULogger.getLogger("dku.milvusRestClient");

    private final String milvusUrl;

    public MilvusRestClient(MilvusConnection milvusConnection) throws IOException {
        super("MilvusRemote", buildAuthHeader(milvusConnection));
        this.milvusUrl = milvusConnection.params.url;
    }

    /**
     * The header depends on the auth type: APIKEY gives "Bearer <apiKey>", USER_PASS gives "Bearer
     * <user>:<password>" with the pair joined as plain text, and any other type gives null. Empty
     * credentials for the chosen type raise IOException before the client is built.
     */
    private static BasicHeader buildAuthHeader(MilvusConnection milvusConnection) throws IOException {
        MilvusConnection.AuthType authType = milvusConnection.params.authType;

        BasicHeader authHeader;

        if (authType == MilvusConnection.AuthType.APIKEY) {
            if (StringUtils.isEmpty(milvusConnection.params.apiKey)) {
                throw new IOException("Missing apiKey.");
            }
            authHeader = new BasicHeader(HttpHeader.AUTHORIZATION.asString(), "Bearer " + milvusConnection.params.apiKey);
        } else if (authType == MilvusConnection.AuthType.USER_PASS) {
            if (StringUtils.isEmpty(milvusConnection.params.user) || StringUtils.isEmpty(milvusConnection.params.password)) {
                throw new IOException("Missing user or password.");
            }
            String userPass = milvusConnection.params.user + ":" + milvusConnection.params.password;
            authHeader = new BasicHeader(HttpHeader.AUTHORIZATION.asString(), "Bearer " + userPass);
        } else {
            authHeader = null;
        }

        return authHeader;
    }

    /**
     * Only the message field is mapped from a JSON error body.
     */
    public static class MilvusResponseError {
        public String message;
    }

    @Override
    protected String getClientEndpointUrl() {
        return this.milvusUrl + "/v2/vectordb/collections/list";
    }

    @Override
    protected String parseErrorResponse(String responseEntityData) {
        // The base client calls this only for non-200 responses whose content type starts with
        // application/json. The result is null if the body has no message field.
        MilvusResponseError parsedError = JSON.parse(responseEntityData, MilvusResponseError.class);
        return parsedError.message;
    }

    @Override
    protected HttpRequestBase buildRawRequest(String url) throws IOException {
        HttpPost req = new HttpPost(url);
        if (this.authHeader != null && this.authHeader.getValue() != null) {
            logger.info(String.format("Setting authorization header '%s'", authHeader.getName()));
            req.setHeader(authHeader);
        }

        return req;
    }
}
