/*
 * Stand-in for an Elasticsearch cluster, for the alias look-up of managed partitioned indices.
 * On 127.0.0.1 (ephemeral port) it answers only GET /_alias/<alias>: 200 with
 * {"<index>":{"aliases":{"<alias>":{}}},...} for the indices it was given under that alias, or
 * 404 {"error":"alias [<alias>] missing","status":404} when there are none; anything else -> 404.
 */
package com.daltetra.stubs.elasticsearch;

import com.daltetra.stubs.StandInHttp;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

public class ElasticsearchStandIn implements AutoCloseable {
    private final HttpServer server;

    /** Starts serving the given indices of each alias. */
    public ElasticsearchStandIn(Map<String, List<String>> indicesByAlias) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            List<String> indices = path.startsWith("/_alias/") ? indicesByAlias.get(path.substring("/_alias/".length())) : null;
            if (!"GET".equals(exchange.getRequestMethod()) || indices == null || indices.isEmpty()) {
                reply(exchange, 404, "{\"error\":\"alias [" + path + "] missing\",\"status\":404}");
                return;
            }
            String alias = path.substring("/_alias/".length());
            JsonObject ret = new JsonObject();
            for (String index : indices) {
                JsonObject aliases = new JsonObject();
                aliases.add(alias, new JsonObject());
                JsonObject entry = new JsonObject();
                entry.add("aliases", aliases);
                ret.add(index, entry);
            }
            reply(exchange, 200, ret.toString());
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StandInHttp.reply(exchange, status, "application/json", body);
    }

    /** The base URL, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
