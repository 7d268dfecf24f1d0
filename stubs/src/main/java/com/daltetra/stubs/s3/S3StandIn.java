/*
 * Stand-in for an S3 service (path-style requests), for connection tests. On 127.0.0.1
 * (ephemeral port), holding the buckets it was given, it answers:
 * GET / -> 200 ListAllMyBucketsResult; HEAD /<bucket> -> 200 when the bucket is held, else 404
 * (NoSuchBucket). A request whose Authorization header does not name the access key it was given
 * (Credential=<key>/...) -> 403 InvalidAccessKeyId. Anything else -> 501 NotImplemented.
 */
package com.daltetra.stubs.s3;

import com.daltetra.stubs.StandInHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

public class S3StandIn implements AutoCloseable {
    private final HttpServer server;

    public S3StandIn(String accessKey, List<String> buckets) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (auth == null || !auth.contains("Credential=" + accessKey + "/")) {
                reply(exchange, 403, error("InvalidAccessKeyId"));
            } else if ("GET".equals(method) && "/".equals(path)) {
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<ListAllMyBucketsResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Buckets>");
                for (String b : buckets) {
                    sb.append("<Bucket><Name>").append(b).append("</Name><CreationDate>2024-01-01T00:00:00.000Z</CreationDate></Bucket>");
                }
                reply(exchange, 200, sb.append("</Buckets></ListAllMyBucketsResult>").toString());
            } else if ("HEAD".equals(method)) {
                boolean held = buckets.contains(path.replaceAll("^/|/$", ""));
                exchange.sendResponseHeaders(held ? 200 : 404, -1);
                exchange.close();
            } else {
                reply(exchange, 501, error("NotImplemented"));
            }
        });
        server.start();
    }

    private static String error(String code) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StandInHttp.reply(exchange, status, "application/xml", body);
    }

    /** The endpoint to give an S3 connection, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
