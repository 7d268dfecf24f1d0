/*
 * Stand-in for the LLM host and the Python LLM server that answers for retrieval-augmented LLMs
 * (a knowledge bank searched, then an LLM completing the query). Serves on 127.0.0.1 (ephemeral
 * port) the models it is given, each with its usage purposes:
 * GET /models?purpose=P -> {"models":[{"id","friendlyName"}]}, the models having purpose P;
 * POST /completion {"llmId","knowledgeBankRef","query"} -> {"text","sources"}: the text is worked
 * out from the query ("[llmId] N words: QUERY IN CAPITALS"), the sources are the knowledge bank
 * when one is given; an llmId it does not serve -> 404.
 * Anything else -> 404.
 */
package com.daltetra.stubs.llm;

import com.daltetra.stubs.StandInHttp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LLMServerStandIn implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, List<String>> purposesByModel;

    /** Starts serving the models (id -> usage purposes, e.g. TEXT_EMBEDDING_EXTRACTION). */
    public LLMServerStandIn(Map<String, List<String>> purposesByModel) throws IOException {
        this.purposesByModel = purposesByModel;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && "/models".equals(path)) {
            String query = exchange.getRequestURI().getQuery();
            String purpose = query != null && query.startsWith("purpose=") ? query.substring("purpose=".length()) : null;
            JsonArray models = new JsonArray();
            purposesByModel.forEach((id, purposes) -> {
                if (purposes.contains(purpose)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", id);
                    m.addProperty("friendlyName", "Stand-in " + id);
                    models.add(m);
                }
            });
            JsonObject ret = new JsonObject();
            ret.add("models", models);
            reply(exchange, 200, ret.toString());
        } else if ("POST".equals(method) && "/completion".equals(path)) {
            JsonObject req = new Gson().fromJson(body, JsonObject.class);
            String llmId = req.has("llmId") && !req.get("llmId").isJsonNull() ? req.get("llmId").getAsString() : null;
            if (llmId == null || !purposesByModel.containsKey(llmId)) {
                reply(exchange, 404, "{\"message\":\"unknown LLM: " + llmId + "\"}");
                return;
            }
            String query = req.get("query").getAsString();
            int words = query.isBlank() ? 0 : query.trim().split("\\s+").length;
            JsonObject ret = new JsonObject();
            ret.addProperty("text", "[" + llmId + "] " + words + " words: " + query.toUpperCase(Locale.ROOT));
            JsonArray sources = new JsonArray();
            if (req.has("knowledgeBankRef") && !req.get("knowledgeBankRef").isJsonNull()) {
                sources.add(req.get("knowledgeBankRef").getAsString());
            }
            ret.add("sources", sources);
            reply(exchange, 200, ret.toString());
        } else {
            reply(exchange, 404, "{\"message\":\"no such endpoint\"}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StandInHttp.reply(exchange, status, "application/json", body);
    }

    /** The base URL to give the backend's setting dku.llm.server.url, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
