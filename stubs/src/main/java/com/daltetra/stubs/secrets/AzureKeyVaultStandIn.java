/*
 * Stand-in for an Azure Key Vault and its sign-in service (Microsoft Entra ID), on 127.0.0.1
 * (ephemeral port, HTTPS with a self-signed certificate for 127.0.0.1 made by the JDK's keytool;
 * getTrustStore() is a PKCS12 trust store holding it, password "changeit"). It answers:
 * POST /<tenant>/oauth2/v2.0/token with client_id and client_secret as given -> a bearer token;
 * GET  /secrets/<name> without that token -> 401 with the Key Vault challenge
 *      (WWW-Authenticate: Bearer authorization="<url>/<tenant>", resource="https://vault.azure.net");
 * GET  /secrets/<name> with it -> {"value":...,"id":"<url>/secrets/<name>/1"}, or 404 if unknown.
 */
package com.daltetra.stubs.secrets;

import com.daltetra.stubs.StandInHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Issues a bearer token and serves secrets behind it, more loosely than the real services. Unlike
 * Microsoft Entra ID, the token endpoint only checks that the form body contains the given
 * client_id and client_secret, ignores grant_type and scope, and always hands out the same token,
 * which never expires despite expires_in 3600. Unlike Key Vault, which requires an api-version
 * query parameter and serves the secret version named after the secret, it ignores the query,
 * drops any path after the name, and always reports version 1.
 */
public class AzureKeyVaultStandIn implements AutoCloseable {
    private static final String TOKEN = "standin-token";
    private final HttpsServer server;
    private final File trustStore;

    public AzureKeyVaultStandIn(String tenantId, String clientId, String clientSecret, Map<String, String> secrets, Path workDir) throws Exception {
        File keyStore = workDir.resolve("kv-server.p12").toFile();
        trustStore = workDir.resolve("kv-trust.p12").toFile();
        File cert = workDir.resolve("kv-server.cer").toFile();
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", "changeit");
        run(keytool, "-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", "changeit", "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", "changeit");

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream is = new FileInputStream(keyStore)) {
            ks.load(is, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/" + tenantId + "/oauth2/v2.0/token")) {
                if (body.contains("client_id=" + clientId) && body.contains("client_secret=" + clientSecret)) {
                    reply(exchange, 200, "{\"token_type\":\"Bearer\",\"expires_in\":3600,\"ext_expires_in\":3600,\"access_token\":\"" + TOKEN + "\"}");
                } else {
                    reply(exchange, 401, "{\"error\":\"invalid_client\"}");
                }
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/secrets/")) {
                String name = path.substring("/secrets/".length()).replaceAll("/.*", "");
                if (!("Bearer " + TOKEN).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer authorization=\"" + getUrl() + "/" + tenantId
                            + "\", resource=\"https://vault.azure.net\"");
                    reply(exchange, 401, "{\"error\":{\"code\":\"Unauthorized\"}}");
                } else if (!secrets.containsKey(name)) {
                    reply(exchange, 404, "{\"error\":{\"code\":\"SecretNotFound\",\"message\":\"no such secret\"}}");
                } else {
                    reply(exchange, 200, "{\"value\":\"" + secrets.get(name) + "\",\"id\":\"" + getUrl() + "/secrets/" + name + "/1\","
                            + "\"attributes\":{\"enabled\":true}}");
                }
            } else {
                reply(exchange, 404, "{\"error\":{\"code\":\"NotFound\"}}");
            }
        });
        server.start();
    }

    private static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StandInHttp.reply(exchange, status, "application/json", body);
    }

    /** Both the vault URL and the sign-in service's address (authority host) */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getTrustStore() {
        return trustStore;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
