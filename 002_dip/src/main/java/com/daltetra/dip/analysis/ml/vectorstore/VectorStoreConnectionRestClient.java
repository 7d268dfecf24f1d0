/*
 * Provides the shared HTTP flow for testing vector store connections. A subclass supplies the
 * endpoint URL, the request shape and how to read a JSON error body, while this class owns a
 * pooled, proxy-aware HTTP client. testAuth builds the URL and hands it to rawCall, which checks
 * the blacklist, builds and sends the request, and turns any non-200 reply into a
 * ResponseException; testAuth then maps the outcome to an ok or error result. The client is
 * created in the constructor and released by close.
 */
package com.daltetra.dip.analysis.ml.vectorstore;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.DKUApp;
import com.daltetra.dip.ProxySettings;
import com.daltetra.dip.security.IPBlacklistVerifier;
import com.daltetra.dip.server.services.ConnectionsTestService;
import com.daltetra.dip.util.ProxyUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.PerfUtils;
import com.daltetra.dss.shadelib.org.apache.commons.io.IOUtils;
import com.daltetra.dss.shadelib.org.apache.http.HttpEntity;
import com.daltetra.dss.shadelib.org.apache.http.HttpStatus;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.CloseableHttpResponse;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpGet;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpRequestBase;
import com.daltetra.dss.shadelib.org.apache.http.entity.ContentType;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.CloseableHttpClient;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.HttpClientBuilder;
import com.daltetra.dss.shadelib.org.apache.http.message.BasicHeader;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.utils.URIBuilder;

public abstract class VectorStoreConnectionRestClient implements AutoCloseable {

    /**
     * Carries the HTTP status and the message that rawCall builds from the error body or the
     * reason phrase.
     */
    public static class ResponseException extends HttpResponseException {

        public ResponseException(int statusCode, String reasonPhrase) {
            super(statusCode, reasonPhrase);
        }
    }

    private final static DKULogger logger = DKULogger.getLogger("dku.vectorStoreRestClient");

    /**
     * Set once through the subclass's super call and may be null. The default buildRawRequest
     * rejects null, but a subclass may accept it.
     */
    protected final BasicHeader authHeader;
    private final ProxySettings proxySettings;
    private final CloseableHttpClient httpClient;

    protected abstract String getClientEndpointUrl();
    protected abstract String parseErrorResponse(String responseEntityData);

    /**
     * Only these two scheme prefixes count, and the match is case-sensitive.
     */
    protected static boolean isURL(String nameOrURL) {
        return nameOrURL.startsWith("http://") || nameOrURL.startsWith("https://");
    }

    protected VectorStoreConnectionRestClient(String connectionType, BasicHeader authHeader) {
        this.authHeader = authHeader;

        proxySettings = ApplicationConfigurator.getProxySettings();
        // Settings keys use the lowercased connection type. For example, "MilvusRemote" reads
        // dku.ml.milvusremote.httpClientConcurrency, defaulting to 8 connections per route and 30
        // seconds of connection lifetime.
        int concurrentConnections = DKUApp.getParams().getIntParam("dku.ml." + connectionType.toLowerCase() + ".httpClientConcurrency", 8);
        int connectionsTTL = DKUApp.getParams().getIntParam("dku.ml." + connectionType.toLowerCase() + ".connectionsTimeToLiveInSeconds", 30);

        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create()
                .addInterceptorFirst(PerfUtils.MARK_HTTP_REQUEST_INTERCEPTOR)
                .setMaxConnPerRoute(concurrentConnections)
                .setConnectionTimeToLive(connectionsTTL, TimeUnit.SECONDS);
        // The same proxy settings are kept for the blacklist check in rawCall.
        httpClient = ProxyUtils.applyProxySettings(proxySettings, httpClientBuilder)
                .build();
    }

    /**
     * Never throws. Any failure from rawCall, including a blacklist rejection, a missing header or
     * a ResponseException, comes back as an error result carrying the exception.
     */
    public ConnectionsTestService.VectorStoreConnectionTestResult testAuth() {
        URIBuilder url = new URIBuilder(URI.create(getClientEndpointUrl()));

        try {
            // try-with-resources closes a successful response; on a non-200 reply, rawCall closes
            // the response itself before throwing.
            try (CloseableHttpResponse resp = rawCall(url.toString())) {
                if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
                    return ConnectionsTestService.VectorStoreConnectionTestResult.ok();
                }
                return ConnectionsTestService.VectorStoreConnectionTestResult.error("Error when attempting to fetch indexes: " + resp.getStatusLine().getReasonPhrase());
            }
        } catch (Exception e) {
            return ConnectionsTestService.VectorStoreConnectionTestResult.error(e);
        }
    }

    /**
     * Default request is a GET that requires an auth header. Without one, it fails with
     * IOException before any network call.
     */
    protected HttpRequestBase buildRawRequest(String url) throws IOException {
        HttpGet req = new HttpGet(url);
        if (this.authHeader != null && this.authHeader.getValue() != null) {
            logger.info(String.format("Setting authorization header '%s'", authHeader.getName()));
            req.setHeader(authHeader);
        } else {
            throw new IOException("Missing authentication header");
        }

        return req;
    }

    private CloseableHttpResponse rawCall(String url) throws IOException {
        // Runs before the request is built or sent, so a blacklisted address is never contacted.
        IPBlacklistVerifier.validateUriNotBlacklisted(url, proxySettings);
        logger.info("Fetching: " + url);
        HttpRequestBase req = buildRawRequest(url);
        CloseableHttpResponse resp = this.httpClient.execute(req);
        HttpEntity respEntity = resp.getEntity();
        // Used only for logging. Apache reports a negative length when it is unknown, as with
        // chunked bodies.
        long length = respEntity.getContentLength();
        boolean hasContentType = respEntity.getContentType() != null && respEntity.getContentType().getValue() != null;
        // A prefix match, so values with parameters such as "application/json; charset=utf-8"
        // still count as JSON.
        boolean isJson = hasContentType && respEntity.getContentType().getValue().startsWith(ContentType.APPLICATION_JSON.getMimeType());
        int code = resp.getStatusLine().getStatusCode();
        logger.info("HTTP " + code + " (" + length + " bytes)");
        if (code != HttpStatus.SC_OK) {
            try {
                // Read at most 1 MiB of the error body
                InputStream is = ByteStreams.limit(respEntity.getContent(), 1 << 20);
                // Decoded as UTF-8 regardless of any declared charset.
                String data = IOUtils.toString(is, StandardCharsets.UTF_8);
                // The message uses the subclass-parsed JSON message first, then the raw body if
                // non-empty, then the reason phrase. For example, a 401 with an empty non-JSON
                // body gives "HTTP 401: " followed by the server's reason phrase.
                if (isJson) {
                    String parsedError = parseErrorResponse(data);
                    throw new ResponseException(code, "HTTP " + code + ": " + parsedError);
                } else if (!Objects.equals(data, "")) {
                    throw new ResponseException(code, "HTTP " + code + ": " + data);
                }
                throw new ResponseException(code, "HTTP " + code + ": " + resp.getStatusLine().getReasonPhrase());
            } finally {
                // Closes the response on every non-200 path, including a failure while reading or
                // parsing the body, because the caller never receives it.
                resp.close();
            }
        }
        // Only 200 responses reach this point, and the caller owns and must close them.
        return resp;
    }

    @Override
    public void close() throws Exception {
        try {
            // Close failures are logged rather than rethrown, so callers closing in a finally
            // block are not interrupted.
            this.httpClient.close();
        } catch (IOException e) {
            logger.error("Error while closing Vector Store Rest client", e);
        }
    }
}
