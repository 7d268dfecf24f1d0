/*
 * Stand-in for a remote Milvus vector store (REST API v2). It answers only the call the
 * connection test makes, POST /v2/vectordb/collections/list, on 127.0.0.1 (ephemeral port):
 * "Authorization: Bearer <token>" equal to the token it was given -> 200, JSON, no collections;
 * any other or no token -> 401, JSON {"code":1800,"message":"bad token"};
 * any other method or path -> 404, text/plain.
 */
package com.daltetra.stubs.milvus;

import com.daltetra.stubs.StandInHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class MilvusStandIn implements AutoCloseable {
    private final HttpServer server;

    /** Starts serving; {@code token} is the API key, or "user:password". */
    public MilvusStandIn(String token) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod())
                    || !"/v2/vectordb/collections/list".equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 404, "text/plain", "no such endpoint");
            } else if (("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 200, "application/json", "{\"code\":0,\"data\":[]}");
            } else {
                reply(exchange, 401, "application/json", "{\"code\":1800,\"message\":\"bad token\"}");
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        StandInHttp.reply(exchange, status, contentType, body);
    }

    /** The base URL to give a Milvus connection, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
