/*
 * Stand-in for AWS Secrets Manager, on 127.0.0.1 (ephemeral port, plain HTTP; give its URL as the
 * client's endpoint). It answers only GetSecretValue (POST /, "X-Amz-Target:
 * secretsmanager.GetSecretValue", JSON {"SecretId":...}) from the secrets it was given, as
 * {"Name":...,"SecretString":...}; an unknown id -> 400 ResourceNotFoundException. Requests must be
 * SigV4-signed (an "Authorization: AWS4-HMAC-SHA256 ..." header); the signature is not checked.
 */
package com.daltetra.stubs.secrets;

import com.daltetra.stubs.StandInHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AwsSecretsManagerStandIn implements AutoCloseable {
    private static final Pattern SECRET_ID = Pattern.compile("\"SecretId\"\\s*:\\s*\"([^\"]*)\"");
    private final HttpServer server;

    public AwsSecretsManagerStandIn(Map<String, String> secrets) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher m = SECRET_ID.matcher(body);
            if (auth == null || !auth.startsWith("AWS4-HMAC-SHA256")) {
                reply(exchange, 403, "{\"__type\":\"MissingAuthenticationTokenException\",\"message\":\"not signed\"}");
            } else if (!"secretsmanager.GetSecretValue".equals(exchange.getRequestHeaders().getFirst("X-Amz-Target")) || !m.find()) {
                reply(exchange, 400, "{\"__type\":\"InvalidRequestException\",\"message\":\"unsupported\"}");
            } else if (!secrets.containsKey(m.group(1))) {
                reply(exchange, 400, "{\"__type\":\"ResourceNotFoundException\",\"message\":\"no such secret\"}");
            } else {
                reply(exchange, 200, "{\"Name\":\"" + m.group(1) + "\",\"SecretString\":\"" + secrets.get(m.group(1)) + "\"}");
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StandInHttp.reply(exchange, status, "application/x-amz-json-1.1", body);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
