/*
 * Sends JSON requests over HTTP to paths under one base URL and returns the response body, either
 * as text or parsed with JSON. Each request is built by a newGet/newPost/newPut/newDelete factory,
 * which resolves the path with url and applies setAdditionalHeadersInRequest. It then runs through
 * execute on the single Apache HTTP client built in the constructor. The header map is shared by
 * every request of the instance, and a header added later only reaches requests built after that.
 * Any status outside 2xx becomes an IOException carrying the status and the body.
 */
package com.daltetra.common.rpc;

import com.daltetra.dip.utils.JSON;
import com.daltetra.dss.shadelib.org.apache.http.HttpEntity;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.CloseableHttpResponse;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpDelete;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpGet;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpPost;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpPut;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpRequestBase;
import com.daltetra.dss.shadelib.org.apache.http.conn.ssl.NoopHostnameVerifier;
import com.daltetra.dss.shadelib.org.apache.http.entity.ContentType;
import com.daltetra.dss.shadelib.org.apache.http.entity.StringEntity;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.CloseableHttpClient;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.HttpClientBuilder;
import com.daltetra.dss.shadelib.org.apache.http.ssl.SSLContextBuilder;
import com.daltetra.dss.shadelib.org.apache.http.util.EntityUtils;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang.StringUtils;

/**
 * JSON-over-HTTP client for the internal APIs between the backend and its kernels, and for the
 * public APIs of other nodes. Paths are relative to the base URL. Subclasses add their credentials
 * by overriding the request factories (newGet, newPost, ...).
 */
public class InternalAPIClient {
    /**
     * Kept without a trailing slash so that url can join it to a path with exactly one "/".
     */
    protected final String baseURI;
    private final Map<String, String> additionalHeaders = new LinkedHashMap<>();
    private final CloseableHttpClient client;

    /**
     * @param serverCert PEM certificate the server must present (HTTPS), or null for the default trust
     * @param trustAllSSLCertificates accept any server certificate and host name
     */
    public InternalAPIClient(String baseURL, String serverCert, boolean trustAllSSLCertificates) {
        this.baseURI = StringUtils.removeEnd(baseURL, "/");
        // useSystemProperties makes the client follow the JVM's standard proxy and TLS system
        // properties.
        HttpClientBuilder builder = HttpClientBuilder.create().useSystemProperties();
        try {
            if (trustAllSSLCertificates) {
                // The trust strategy returns true for every chain, and NoopHostnameVerifier skips
                // the host-name check; when this branch is taken, serverCert is not read at all.
                SSLContext ctx = new SSLContextBuilder().loadTrustMaterial(null, (chain, authType) -> true).build();
                builder.setSSLContext(ctx).setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE);
            } else if (StringUtils.isNotBlank(serverCert)) {
                // generateCertificate reads a single certificate from the PEM text.
                Certificate cert = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(serverCert.getBytes(StandardCharsets.US_ASCII)));
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                // A keystore must be loaded before entries can be set; loading with nulls creates
                // it empty.
                ks.load(null, null);
                ks.setCertificateEntry("server", cert);
                // The context trusts only this one certificate instead of the default trust store,
                // and the default host-name verification still applies.
                builder.setSSLContext(new SSLContextBuilder().loadTrustMaterial(ks, null).build());
            }
        } catch (Exception e) {
            // A bad PEM or a missing algorithm fails construction here instead of failing on the
            // first request.
            throw new IllegalArgumentException("Cannot set up TLS for " + baseURL, e);
        }
        // When serverCert is blank and trustAllSSLCertificates is false, the builder keeps its
        // default TLS setup.
        this.client = builder.build();
    }

    /** A header sent with every request of this client */
    public void setAdditionalHeader(String name, String value) {
        // put replaces any earlier value under the same name; the LinkedHashMap keeps headers in
        // the order they were first added.
        additionalHeaders.put(name, value);
    }

    /**
     * setHeader replaces a header of the same name already on the request, so a subclass that sets
     * its own header before calling super loses it if the map holds that name.
     */
    protected void setAdditionalHeadersInRequest(HttpRequestBase request) {
        for (Map.Entry<String, String> e : additionalHeaders.entrySet()) {
            request.setHeader(e.getKey(), e.getValue());
        }
    }

    protected String url(String path) {
        return baseURI + "/" + StringUtils.removeStart(path, "/");
    }

    protected HttpGet newGet(String path) {
        HttpGet r = new HttpGet(url(path));
        setAdditionalHeadersInRequest(r);
        return r;
    }

    protected HttpPost newPost(String path) {
        HttpPost r = new HttpPost(url(path));
        setAdditionalHeadersInRequest(r);
        return r;
    }

    protected HttpPut newPut(String path) {
        HttpPut r = new HttpPut(url(path));
        setAdditionalHeadersInRequest(r);
        return r;
    }

    protected HttpDelete newDelete(String path) {
        HttpDelete r = new HttpDelete(url(path));
        setAdditionalHeadersInRequest(r);
        return r;
    }

    /** Runs the request; an answer outside 2xx throws IOException with the status and body. */
    protected String execute(HttpRequestBase request) throws IOException {
        // try-with-resources closes the response after the body is read, which releases its
        // connection.
        try (CloseableHttpResponse resp = client.execute(request)) {
            HttpEntity entity = resp.getEntity();
            String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            int status = resp.getStatusLine().getStatusCode();
            // Only statuses 200 through 299 count as success.
            if (status < 200 || status >= 300) {
                // abbreviate caps the quoted body at 1000 characters, ellipsis included.
                throw new IOException("Call to " + request.getMethod() + " " + request.getURI() + " failed: HTTP " + status + ": "
                        + StringUtils.abbreviate(body, 1000));
            }
            return body;
        }
    }

    public String getString(String path) throws IOException {
        return execute(newGet(path));
    }

    public <T> T get(String path, Class<T> clazz) throws IOException {
        return JSON.parse(execute(newGet(path)), clazz);
    }

    public <T> T get(String path, TypeToken<T> type) throws IOException {
        return JSON.parse(execute(newGet(path)), type);
    }

    private String post(String path, Object body) throws IOException {
        HttpPost post = newPost(path);
        // ContentType.APPLICATION_JSON carries a UTF-8 charset, so the serialized body is encoded
        // as UTF-8.
        post.setEntity(new StringEntity(JSON.json(body), ContentType.APPLICATION_JSON));
        return execute(post);
    }

    /** Posts the object as JSON and parses the JSON answer */
    public <T> T postObject(String path, Class<T> clazz, Object body) throws IOException {
        return JSON.parse(post(path, body), clazz);
    }

    public <T> T postObject(String path, TypeToken<T> type, Object body) throws IOException {
        return JSON.parse(post(path, body), type);
    }
}
