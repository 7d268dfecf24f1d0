/*
 * Stand-in for a Govern node's public API, on 127.0.0.1 (ephemeral port). Calls must carry
 * "Authorization: Basic base64(<apiKey>:)" (else 401). It answers:
 * GET  /dip/publicapi/dss/status               -> {"version":"standin","nodeId":"govern"}
 * POST /dip/publicapi/dss/governance-status    -> {"statuses":[]}
 * POST /dip/publicapi/dss/<anything else>      -> a new future {"jobId":"j<n>","hasResult":false}
 * GET  /dip/publicapi/futures/<jobId>          -> that future, with "hasResult":true once it has
 *                                                 been polled pollsBeforeDone times
 * It records each call as "METHOD path" (see getCalls).
 */
package com.daltetra.stubs.govern;

import com.daltetra.stubs.StandInHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts a job for any other POST under the dss path, but reads each request body only to discard
 * it, so nothing a POST carries affects the future it creates. A future then reports hasResult
 * true from its pollsBeforeDone-th poll onward, or from the first poll when that is 0 or 1, and
 * unlike a real node's job this depends on the poll count rather than on work finishing.
 */
public class GovernStandIn implements AutoCloseable {
    private static final String DSS = "/dip/publicapi/dss/";
    private static final String FUTURES = "/dip/publicapi/futures/";

    private final HttpServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, AtomicInteger> polls = new ConcurrentHashMap<>();
    private final AtomicInteger jobs = new AtomicInteger();

    public GovernStandIn(String apiKey, int pollsBeforeDone) throws IOException {
        String auth = "Basic " + Base64.getEncoder().encodeToString((apiKey + ":").getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            calls.add(method + " " + path);
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "{\"message\":\"bad API key\"}");
            } else if ("GET".equals(method) && path.equals(DSS + "status")) {
                reply(exchange, 200, "{\"version\":\"standin\",\"nodeId\":\"govern\"}");
            } else if ("POST".equals(method) && path.equals(DSS + "governance-status")) {
                reply(exchange, 200, "{\"statuses\":[]}");
            } else if ("POST".equals(method) && path.startsWith(DSS)) {
                String jobId = "j" + jobs.incrementAndGet();
                polls.put(jobId, new AtomicInteger());
                reply(exchange, 200, "{\"jobId\":\"" + jobId + "\",\"hasResult\":false}");
            } else if ("GET".equals(method) && path.startsWith(FUTURES) && polls.containsKey(path.substring(FUTURES.length()))) {
                String jobId = path.substring(FUTURES.length());
                boolean done = polls.get(jobId).incrementAndGet() >= pollsBeforeDone;
                reply(exchange, 200, "{\"jobId\":\"" + jobId + "\",\"hasResult\":" + done + "}");
            } else {
                reply(exchange, 404, "{\"message\":\"no such endpoint\"}");
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StandInHttp.reply(exchange, status, "application/json", body);
    }

    /** The node URL to put in the Govern integration settings */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getCalls() {
        return calls;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
