/*
 * Client for internal HTTP API calls that authenticates every request with an API ticket header
 * and, when one is set, an execution secret id header. Each request builder joins the base URI and
 * the path with a slash, then sets the ticket header. It next adds the optional secret id header
 * and last applies the parent class's additional headers.
 */
package com.daltetra.dip.rpc;

import com.daltetra.common.rpc.InternalAPIClient;
import com.daltetra.dip.remoterun.RemoteRunEnvHelper;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpDelete;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpGet;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpPost;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpPut;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpRequestBase;

import org.apache.commons.lang.StringUtils;

public class TicketBasedIntercomAPIClient extends InternalAPIClient {
    private final String ticket;
    private final String executionSecretId;

    public TicketBasedIntercomAPIClient(String baseURL, String serverCert, String ticket, String executionSecretId) {
        super(baseURL, serverCert, false);
        this.ticket = ticket;
        this.executionSecretId = executionSecretId;
    }

    public TicketBasedIntercomAPIClient(String baseURL, String serverCert, String ticket) {
        // A null execution secret id means the X-DKU-ExecutionSecretId header is never sent by
        // this client.
        this(baseURL, serverCert, ticket, null);
    }

    public static TicketBasedIntercomAPIClient forLocalHost(String secret) {
        // The port comes from the DKU_BACKEND_PORT environment value, and a non-numeric value
        // makes parseInt throw NumberFormatException. Plain HTTP on loopback is used, so no server
        // certificate is passed, and the given secret becomes the API ticket.
        int port = Integer.parseInt(RemoteRunEnvHelper.getEnv("DKU_BACKEND_PORT"));
        return new TicketBasedIntercomAPIClient("http://127.0.0.1:" + port, null, secret);
    }

    protected HttpGet newGet(String path) {
        // A slash is always inserted, so path "a/b" gives baseURI + "/a/b", while a path that
        // starts with a slash would produce a double slash.
        HttpGet get = new HttpGet(baseURI + "/" + path);
        get.setHeader("X-DKU-APITicket", ticket);
        setAdditionalSecrets(get);
        setAdditionalHeadersInRequest(get);
        return get;
    }

    protected HttpPost newPost(String path) {
        HttpPost post = new HttpPost(baseURI + "/" + path);
        post.setHeader("X-DKU-APITicket", ticket);
        setAdditionalSecrets(post);
        setAdditionalHeadersInRequest(post);
        return post;
    }

    protected HttpPut newPut(String path) {
        HttpPut put = new HttpPut(baseURI + "/" + path);
        put.setHeader("X-DKU-APITicket", ticket);
        setAdditionalSecrets(put);
        setAdditionalHeadersInRequest(put);
        return put;
    }

    protected HttpDelete newDelete(String path) {
        HttpDelete delete = new HttpDelete(baseURI + "/" + path);
        delete.setHeader("X-DKU-APITicket", ticket);
        setAdditionalSecrets(delete);
        setAdditionalHeadersInRequest(delete);
        return delete;
    }

    private void setAdditionalSecrets(HttpRequestBase request) {
        // Null, empty and whitespace-only ids are skipped, so the header is only set when it has
        // real content.
        if (StringUtils.isNotBlank(executionSecretId)) {
            request.setHeader("X-DKU-ExecutionSecretId", executionSecretId);
        }
    }
}
