/*
 * Starts the backend on a free port and sends it HTTP requests that name the user in the
 * X-DKU-User header. The tests check the layout of the home at startup, the audit log and how
 * errors turn into status codes. The users admin, owner and bob, and a project P that owner owns
 * and the group readers can only read, are written after the server has started. Both tests use
 * the endpoints of ErrorPathsTestController.
 */
package com.daltetra.dip.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.utils.JSON;

class DKUAppTest {
    @TempDir
    static Path home;
    static Server server;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        server = DKUApp.start(home.toFile(), 0);
        // The server was started on port 0, so the real port is read back from its first
        // connector.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // A project P owned by "owner", readable (not writable) by group "readers", whose member is "bob"
        JSON.prettyToFile(JSON.parse("{users:[{login:'admin',admin:true},{login:'owner'},{login:'bob',groups:['readers']}]}", Object.class),
                new File(home.toFile(), "config/users.json"));
        JSON.prettyToFile(JSON.parse("{name:'P',owner:'owner',permissions:[{group:'readers',readConf:true}]}", Object.class),
                new File(home.toFile(), "config/projects/P/params.json"));
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * A null user sends no header at all, which is how the anonymous case is tested.
     */
    static HttpResponse<String> get(String path, String user) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
        if (user != null) {
            b.header("X-DKU-User", user);
        }
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void startsLaidOutAndAnswers() throws Exception {
        assertTrue(new File(home.toFile(), "plugins/installed").isDirectory());
        List<Object> audit = new ArrayList<>();
        // The appender collects the message of each event on the dku.audit logger. It is added
        // here and never removed, so the list holds every audit event logged from this point on.
        Logger.getLogger("dku.audit").addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent e) { audit.add(e.getMessage()); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        });
        HttpResponse<String> r = get("/test/project?projectKey=P", "owner");
        assertEquals(200, r.statusCode());
        assertEquals("P", JSON.parse(r.body(), com.google.gson.JsonObject.class).get("projectKey").getAsString());
        // projectKey comes from the ${projectKey} template in the controller's AuditedCall, and
        // authUser comes from the request header.
        assertEquals(List.of("{\"msgType\":\"test-project\",\"projectKey\":\"P\",\"authUser\":\"owner\"}"), audit);
    }

    @Test
    void errorsMapToStatuses() throws Exception {
        // A valid project with a non-empty name, so only the admin and licence checks can reject
        // it.
        String project = "/test/admin-echo?project=" + URLEncoder.encode("{\"name\":\"x\"}", StandardCharsets.UTF_8);
        // getMandatory does not find project NOPE, which maps to 404.
        assertEquals(404, get("/test/project?projectKey=NOPE", "admin").statusCode());
        // {} has no name, so checkNotEmpty fails with 400 before any admin check runs.
        assertEquals(400, get("/test/admin-echo?project=%7B%7D", "admin").statusCode());
        // Not an administrator, then no user at all
        assertEquals(403, get(project, "bob").statusCode());
        assertEquals(403, get(project, null).statusCode());
        // An administrator passes the admin check, but there is no licence
        HttpResponse<String> r = get(project, "admin");
        assertEquals(403, r.statusCode());
        assertTrue(r.body().contains("Project standards is not available in your license."), r.body());
        // READ_CONF through a group is not WRITE_CONF
        assertEquals(403, get("/test/project?projectKey=P", "bob").statusCode());
    }
}
