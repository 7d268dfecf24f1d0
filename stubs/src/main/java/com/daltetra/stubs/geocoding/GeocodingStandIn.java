/*
 * Stand-in for the two web geocoding APIs the deprecated shaker Geocoder step calls, on 127.0.0.1
 * (ephemeral port), answering from a fixed table of places:
 * - Bing Maps Locations REST API: GET /REST/v1/Locations?query=..&key=.. -> resourceSets[0].resources,
 *   one resource {point.coordinates [lat, lon], entityType "PopulatedPlace"} for a known place, none otherwise;
 * - MapQuest Open batch API: GET /geocoding/v1/batch?key=..&location=..(repeated) -> results, one per
 *   location in order, each with locations [{latLng {lat, lng}, geocodeQuality "CITY"}] or [].
 * A key other than the one given -> 401; any other path -> 404. It counts the requests it answered.
 */
package com.daltetra.stubs.geocoding;

import com.daltetra.stubs.StandInHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GeocodingStandIn implements AutoCloseable {
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    /** {@code places} maps an address to {lat, lon}. */
    public GeocodingStandIn(String apiKey, Map<String, double[]> places) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            List<String[]> params = query(exchange.getRequestURI().getRawQuery());
            requests.incrementAndGet();
            if (!apiKey.equals(param(params, "key"))) {
                reply(exchange, 401, "{\"error\":\"bad key\"}");
            } else if (path.equals("/REST/v1/Locations")) {
                double[] p = places.get(param(params, "query"));
                String resources = p == null ? "" : String.format(Locale.ROOT,
                        "{\"point\":{\"type\":\"Point\",\"coordinates\":[%s,%s]},\"entityType\":\"PopulatedPlace\"}", p[0], p[1]);
                reply(exchange, 200, "{\"statusCode\":200,\"resourceSets\":[{\"resources\":[" + resources + "]}]}");
            } else if (path.equals("/geocoding/v1/batch")) {
                StringBuilder results = new StringBuilder();
                for (String[] kv : params) {
                    if (!kv[0].equals("location")) continue;
                    double[] p = places.get(kv[1]);
                    String locations = p == null ? "" : String.format(Locale.ROOT,
                            "{\"latLng\":{\"lat\":%s,\"lng\":%s},\"geocodeQuality\":\"CITY\"}", p[0], p[1]);
                    results.append(results.length() == 0 ? "" : ",").append("{\"locations\":[").append(locations).append("]}");
                }
                reply(exchange, 200, "{\"results\":[" + results + "]}");
            } else {
                reply(exchange, 404, "{\"error\":\"no such endpoint\"}");
            }
        });
        server.start();
    }

    private static List<String[]> query(String raw) {
        List<String[]> out = new ArrayList<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.add(new String[]{URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
        return out;
    }

    private static String param(List<String[]> params, String name) {
        for (String[] kv : params) {
            if (kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StandInHttp.reply(exchange, status, "application/json", body);
    }

    /** The base URL to give the geocoders, e.g. http://127.0.0.1:PORT */
    public String baseURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int requestCount() {
        return requests.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
