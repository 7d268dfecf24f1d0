/*
 * Runs a JDK HttpServer on a free loopback port that records each request path together with the
 * X-DKU-APITicket and X-DKU-ExecutionSecretId headers, then sends one request through
 * TicketBasedIntercomAPIClient per configuration: no secret id, a blank one, and a set one.
 */
package com.daltetra.dip.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TicketBasedIntercomAPIClientTest {
    /** Every request carries the ticket, and the execution secret id only when set. */
    @Test
    void requestsCarryTicketHeaders() throws Exception {
        List<String> seen = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler answers 200 with no body (length -1), and an absent header shows up as
        // "null" in the recorded string.
        server.createContext("/", ex -> {
            seen.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("X-DKU-APITicket")
                    + " " + ex.getRequestHeaders().getFirst("X-DKU-ExecutionSecretId"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // The relative path "a/b" is joined to the base URL with a slash, giving /a/b.
            new TicketBasedIntercomAPIClient(url, null, "t1").getString("a/b");
            // A secret id of one space is treated like none, so the header is absent.
            new TicketBasedIntercomAPIClient(url, null, "t2", " ").getString("c");
            new TicketBasedIntercomAPIClient(url, null, "t3", "s3").getString("d");
            assertEquals(List.of("/a/b t1 null", "/c t2 null", "/d t3 s3"), seen);
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
