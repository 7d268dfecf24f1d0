package com.daltetra.dip.analysis.ml.vectorstore;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.connections.MilvusConnection;
import com.daltetra.dip.connections.MilvusConnection.AuthType;
import com.daltetra.dip.server.services.ConnectionsTestService.VectorStoreConnectionTestResult;
import com.daltetra.stubs.milvus.MilvusStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

class MilvusRestClientTest {
    /**
     * Name of the application parameter that lets the client reach loopback addresses; both local
     * servers listen on 127.0.0.1.
     */
    private static final String ALLOW_LOOPBACK = "dku.security.ipBlacklist.allowLoopback";

    /**
     * Sets all five params on every call, so each case states its auth type and credentials
     * outright, with the unused ones left null.
     */
    private static MilvusConnection conn(String url, AuthType type, String apiKey, String user, String password) {
        MilvusConnection c = new MilvusConnection();
        c.params.url = url;
        c.params.authType = type;
        c.params.apiKey = apiKey;
        c.params.user = user;
        c.params.password = password;
        return c;
    }

    private static VectorStoreConnectionTestResult testAuth(MilvusConnection c) throws Exception {
        // Try-with-resources closes the client once testAuth has returned or thrown.
        try (MilvusRestClient client = new MilvusRestClient(c)) {
            return client.testAuth();
        }
    }

    @Test
    void connectionTestSendsCredentialsAndReportsErrors() throws Exception {
        ApplicationConfigurator.getParams().setParam(ALLOW_LOOPBACK, "true");
        try (MilvusStandIn milvus = new MilvusStandIn("k")) {
            assertTrue(testAuth(conn(milvus.getUrl(), AuthType.APIKEY, "k", null, null)).ok);
            VectorStoreConnectionTestResult bad = testAuth(conn(milvus.getUrl(), AuthType.APIKEY, "x", null, null));
            assertFalse(bad.ok);
            // The message joins the status code and a reason phrase, and the phrase carries the
            // server's text "bad token".
            assertEquals("status code: 401, reason phrase: HTTP 401: bad token", bad.message);
            assertFalse(testAuth(conn(milvus.getUrl(), AuthType.NONE, null, null, null)).ok);
        }
        try (MilvusStandIn milvus = new MilvusStandIn("u:p")) {
            assertTrue(testAuth(conn(milvus.getUrl(), AuthType.USER_PASS, null, "u", "p")).ok);
        }

        // Port 0 lets the system pick a free port, and a backlog of 0 falls back to the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Paths under /empty get 503 with length -1, which tells HttpServer that no body
            // follows. Every other path gets 500 with a 4-byte body whose length matches "boom".
            if (ex.getRequestURI().getPath().startsWith("/empty")) {
                ex.sendResponseHeaders(503, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                ex.sendResponseHeaders(500, 4);
                ex.getResponseBody().write("boom".getBytes());
            }
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // When the server sends a body, the message ends with it.
            assertTrue(testAuth(conn(url, AuthType.APIKEY, "k", null, null)).message.endsWith("reason phrase: HTTP 500: boom"));
            // When there is no body, the message falls back to the standard phrase for 503.
            assertTrue(testAuth(conn(url + "/empty", AuthType.APIKEY, "k", null, null)).message.endsWith("reason phrase: HTTP 503: Service Unavailable"));

            // The SSRF guard refuses loopback unless the setting allows it
            ApplicationConfigurator.getParams().setParam(ALLOW_LOOPBACK, "false");
            // With loopback refused, testAuth returns a failed result carrying the message rather
            // than throwing.
            VectorStoreConnectionTestResult refused = testAuth(conn(url, AuthType.APIKEY, "k", null, null));
            assertEquals("Access to 127.0.0.1 is forbidden: address 127.0.0.1 is blacklisted", refused.message);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails; a delay
            // of 0 stops it at once.
            server.stop(0);
        }

        // These run after the server has stopped, which shows the constructor rejects a missing
        // credential (here an empty apiKey) before it sends any request.
        assertEquals("Missing apiKey.", assertThrows(IOException.class,
                () -> new MilvusRestClient(conn(url, AuthType.APIKEY, "", null, null))).getMessage());
        assertEquals("Missing user or password.", assertThrows(IOException.class,
                () -> new MilvusRestClient(conn(url, AuthType.USER_PASS, null, "u", null))).getMessage());
    }
}
