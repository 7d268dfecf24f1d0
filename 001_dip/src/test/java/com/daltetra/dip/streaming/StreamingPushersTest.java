/*
 * Holds helpers shared by the streaming tests. endpoint builds a StreamingEndpoint of a given type
 * with given params. pushRows runs a pusher and renders each row as a line of text. The class also
 * tests how the pusher factory picks a pusher by type. It then pushes from a local HTTP server
 * sending server-sent events and from a KdbTickStandIn tick server.
 */
package com.daltetra.dip.streaming;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.*;
import com.daltetra.dip.streaming.endpoints.*;
import com.daltetra.dip.streaming.endpoints.httpsse.HTTPSSEStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.kafka.*;
import com.daltetra.dip.streaming.endpoints.kdbplustick.KDBPlusTickStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.streaming.endpoints.sqs.*;
import com.daltetra.stubs.kdb.KdbTickStandIn;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.junit.jupiter.api.Test;

/** The pusher factory, and pushes from the SSE and kdb+ tick hosts (Kafka and SQS: their own tests). */
class StreamingPushersTest {

    /**
     * The project is "P" and the id "se". The factory chooses the pusher by the type field set
     * here.
     */
    static StreamingEndpoint endpoint(String type, StreamingEndpoint.StreamingEndpointParams params) {
        var se = new StreamingEndpoint("P", "se");
        se.type = type;
        se.setParams(params);
        return se;
    }

    /** Pushes until n rows came, as "[t<timestamp> ]col=value ..." lines; also collects the states. */
    static List<String> pushRows(StreamingEndpointSimplePusher p, int n, List<String> states) throws Exception {
        // push runs on the calling thread. It returns when onRow calls stop at the nth row, or, as
        // the SSE test with n=5 shows, when the source ends first.
        var cf = new StreamColumnFactory();
        var out = new ArrayList<String>();
        // StreamRowWithTimestampFactory is needed so that every row can be cast to
        // RowWithTimestamp in onRow.
        p.push(null, cf, new StreamRowWithTimestampFactory(), new StreamingEndpointSimpleConsumer() {
            public void onRow(Row row) {
                long t = ((RowWithTimestamp) row).getTimestamp();
                // A timestamp of 0 is treated as unset, so the line gets no "t" prefix.
                StringBuilder sb = new StringBuilder(t == 0 ? "" : "t" + t);
                // Columns come out in the factory's creation order, and null cells are skipped.
                // For example, the second SSE event has no b, so its line is just "a=2".
                cf.columns().forEach(c -> { if (row.get(c) != null) sb.append(sb.length() > 0 ? " " : "").append(c.getName()).append('=').append(row.get(c)); });
                out.add(sb.toString());
                if (out.size() == n) p.stop();
            }

            // States are appended in the order the pusher reports them.
            public void onNewState(String s) {
                states.add(s);
            }
        });
        return out;
    }

    @Test
    void selection() {
        var f = new StreamingEndpointSimplePusherFactory();
        // "kafka" maps to KafkaSimplePusher and "sqs" to SQSSimplePusher.
        assertInstanceOf(KafkaSimplePusher.class, f.build(null, endpoint("kafka", new KafkaStreamingEndpointParams()), false));
        assertInstanceOf(SQSSimplePusher.class, f.build(null, endpoint("sqs", new SQSStreamingEndpointParams()), true));
        // Type matching is case-sensitive, so "KAFKA" is rejected with "unimplemented".
        var e = assertThrows(Error.class, () -> f.build(null, endpoint("KAFKA", null), false));
        assertEquals("unimplemented", e.getMessage());
    }

    @Test
    void httpSSEPush() throws Exception {
        var server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", x -> {
            // The first event has id 7, and its data is split over two data lines that join into
            // {"a":1,"b":"x"}. The ": ping" line is a comment. The second event has no id.
            byte[] b = "id: 7\ndata: {\"a\":1,\ndata:\"b\":\"x\"}\n\n: ping\n\ndata: {\"a\":2}\n\n".getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().add("Content-Type", "text/event-stream");
            // The body has a fixed length, and close ends the stream, which lets push return.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        try {
            var params = new HTTPSSEStreamingEndpointParams();
            params.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
            var states = new ArrayList<String>();
            var p = new StreamingEndpointSimplePusherFactory().build(null, endpoint("httpsse", params), false);
            // Five rows are asked for but only two events exist, so the end of the stream stops
            // the push.
            assertEquals(List.of("a=1 b=x", "a=2"), pushRows(p, 5, states));
            // Only the first event carries an id, so "7" is the only state reported.
            assertEquals(List.of("7"), states);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void kdbTickPush() throws Exception {
        // The tick server holds one JSON message with columns sym and price, whose arrays of two
        // values give two rows.
        try (KdbTickStandIn tick = new KdbTickStandIn("u:p", "trade", List.of("{\"sym\":[\"A\",\"B\"],\"price\":[1.5,2.0]}"))) {
            var params = new KDBPlusTickStreamingEndpointParams();
            params.host = "127.0.0.1";
            params.port = tick.getPort();
            params.credentials = "u:p";
            params.table = "trade";
            // The symbol list contains a space after the comma.
            params.symbols = "A, B";
            var p = new StreamingEndpointSimplePusherFactory().build(null, endpoint("kdbplustick", params), false);
            assertEquals(List.of("sym=A price=1.5", "sym=B price=2.0"), pushRows(p, 2, new ArrayList<>()));
            // The subscription is recorded as the table name, a tab, then the symbols joined by
            // single spaces.
            assertEquals(List.of("trade\tA B"), tick.getSubscriptions());
        }
    }
}
