/*
 * Starts the backend once on a temporary data folder and calls the project standards HTTP
 * endpoints as different users. Setup writes the users, one project and one plug-in with one check
 * spec. The read test expects that bare state, the privilege test expects 403 for a user without
 * rights, and the write test adds a check, sees every write or run refused by the license, then
 * deletes its config again. The last test uses the run result model alone, without the server.
 */
package com.daltetra.dip.projectstandards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.projectstandards.ProjectStandardsCheckRunResult.ProjectStandardsCheckRunStatus;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The project standards endpoints on a running backend, over a new data folder with one plug-in holding one check spec. */
class ProjectStandardsControllerTest {
    static final String PS = "/api/project-standards/";
    /**
     * The element type the backend reports for the single check spec of the demo plug-in.
     */
    static final String SPEC = "pyprojectstandards_demo_readme";
    /**
     * Static, so the folder and the server are shared by all tests of the class.
     */
    @TempDir
    static Path home;
    static Server server;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back from the first
        // connector.
        server = DKUApp.start(home.toFile(), 0);
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // Config files are written after start but before any request. Only admin has the admin
        // flag, and owner owns P.
        write("config/users.json", "{users:[{login:'admin',admin:true},{login:'owner'},{login:'bob'}]}");
        write("config/projects/P/params.json", "{name:'P',owner:'owner'}");
        write("plugins/installed/demo/plugin.json", "{id:'demo',version:'1.0.0'}");
        write("plugins/installed/demo/python-project-standards-checks/readme/project_standards_check_spec.json",
                "{meta:{label:'Has a README!',description:'The project has a README',tags:['doc']},params:[{name:'minLength',type:'INT',defaultValue:10}]}");
        Files.writeString(home.resolve("plugins/installed/demo/python-project-standards-checks/readme/check.py"),
                "def run(context):\n    return {'status': 'RUN_SUCCESS', 'severity': 0, 'message': 'ok'}\n");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * Parses the lenient JSON text and writes it back, formatted, to the path under the data
     * folder.
     */
    static void write(String path, String json) throws Exception {
        JSON.prettyToFile(JSON.parse(json, Object.class), new File(home.toFile(), path));
    }

    /**
     * params are name/value pairs, so an odd count reads past the array. Values are URL-encoded,
     * the body is empty, and a null user sends no user header.
     */
    static HttpResponse<String> call(String method, String path, String user, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + PS + path + q)).method(method, HttpRequest.BodyPublishers.noBody());
        if (user != null) {
            b.header("X-DKU-User", user);
        }
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Fails with the response body in the message unless the status is 200, then returns the body.
     */
    static String ok(HttpResponse<String> r) {
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void readEndpointsAnswer() throws Exception {
        JsonObject spec = JSON.parse(ok(call("GET", "bundle-check-specs", "admin")), JsonArray.class).get(0).getAsJsonObject();
        assertEquals(SPEC, spec.get("elementType").getAsString());
        assertEquals("Has a README!", spec.get("label").getAsString());
        assertEquals("demo", spec.get("ownerPluginId").getAsString());
        // No check or scope is configured yet, so both lists are empty, while the Default scope is
        // still returned.
        assertEquals("[]", ok(call("GET", "bundle-checks", "admin")));
        assertEquals("[]", ok(call("GET", "bundle-scopes", "admin")));
        assertEquals("Default", JSON.parse(ok(call("GET", "default-bundle-scope", "admin")), JsonObject.class).get("name").getAsString());
        JsonObject scope = JSON.parse(ok(call("GET", "scope-for-project", "admin", "projectKey", "P")), JsonObject.class);
        assertEquals("Default", scope.get("name").getAsString());
        // P has never been run, so its last report is an empty body rather than an error.
        assertEquals("", ok(call("GET", "last-report", "owner", "projectKey", "P")));
        // Listing tags needs no user, and the spec's doc tag is not counted: tags come from
        // configured checks, as the write test shows with a.
        assertEquals("[]", ok(call("GET", "list-all-tags", null)));
        assertEquals(JSON.parse("{canSkipProjectStandardsChecks:false,executionTimeoutMinutes:30}", JsonObject.class),
                JSON.parse(ok(call("GET", "general-parameters", "admin")), JsonObject.class));
    }

    @Test
    void privilegesAreChecked() throws Exception {
        // A user who is neither admin nor the owner of P gets 403 on both the admin endpoint and
        // the project endpoint.
        assertEquals(403, call("GET", "bundle-check-specs", "bob").statusCode());
        assertEquals(403, call("GET", "last-report", "bob", "projectKey", "P").statusCode());
    }

    @Test
    void writesAndRunStopAtTheLicence() throws Exception {
        // One configured check tagged a, so the reads below can show whether any refused write
        // touched it.
        write("config/project-standards.json", "{bundleChecks:[{id:'c1',name:'c1',checkElementType:'" + SPEC + "',tags:['a']}]}");
        try {
            // Each entry maps a label used in failure messages to a method, a path, a user and one
            // parameter pair.
            Map<String, String[]> calls = Map.of(
                    "P2", new String[]{"POST", "bundle-checks/import", "admin", "checkTemplateIds", SPEC},
                    "P3", new String[]{"PUT", "bundle-checks/c1", "admin", "bundleCheck", "{\"name\":\"renamed\"}"},
                    "P8", new String[]{"POST", "bundle-scopes/s1", "admin", "newScope", "{\"checks\":[\"c1\"]}"},
                    "P13", new String[]{"PUT", "default-bundle-scope", "admin", "defaultBundleScope", "{\"checks\":[\"c1\"]}"},
                    "P19", new String[]{"POST", "general-parameters", "admin", "generalParameters", "{\"executionTimeoutMinutes\":5}"},
                    "P15", new String[]{"POST", "run", "owner", "projectKey", "P"});
            for (Map.Entry<String, String[]> c : calls.entrySet()) {
                String[] a = c.getValue();
                HttpResponse<String> r = call(a[0], a[1], a[2], a[3], a[4]);
                assertEquals(403, r.statusCode(), c.getKey() + ": " + r.body());
                // Every write by admin and the run by the owner are refused on license grounds
                // before any change is made.
                assertTrue(r.body().contains("Project standards is not available in your license."), c.getKey() + ": " + r.body());
            }
            // Nothing was written
            assertTrue(ok(call("GET", "bundle-checks", "admin")).contains("\"name\":\"c1\""));
            // The check's tag a is listed, so the configured check is still in place.
            assertEquals("[\"a\"]", ok(call("GET", "list-all-tags", null)));
        } finally {
            // Deleting the file in finally restores the empty state the read test expects,
            // whatever order the tests run in.
            Files.delete(home.resolve("config/project-standards.json"));
        }
    }

    @Test
    void resultModelRules() {
        assertFalse(new ProjectStandardsCheckRunResult(ProjectStandardsCheckRunStatus.RUN_SUCCESS, 3, "m", null).hasInvalidSeverity());
        // A successful run needs a valid severity: 3 passes, while 6, -1 and a missing severity
        // fail the check.
        for (Integer severity : new Integer[]{6, -1, null}) {
            assertTrue(new ProjectStandardsCheckRunResult(ProjectStandardsCheckRunStatus.RUN_SUCCESS, severity, "m", null).hasInvalidSeverity());
        }
        // An error run may leave the severity null.
        assertFalse(new ProjectStandardsCheckRunResult(ProjectStandardsCheckRunStatus.RUN_ERROR, null, "m", null).hasInvalidSeverity());
        ProjectStandardsCheckRunResult error = ProjectStandardsCheckRunResult.createErrorResult("a<b", null);
        assertEquals(ProjectStandardsCheckRunStatus.RUN_ERROR, error.status);
        assertNull(error.severity);
        // The message is HTML-escaped, so < becomes &lt;.
        assertEquals("a&lt;b", error.message);
    }
}
