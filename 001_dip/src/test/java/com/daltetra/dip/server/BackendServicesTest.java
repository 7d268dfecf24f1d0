/*
 * Starts one backend in a temporary home and calls its services directly in the JVM to check four
 * things: the emails for code env requests, metrics reporting, the pages search index and the
 * storage of project feature usage. start() must write general-settings.json and users.json before
 * DKUApp.start reads the home. The settings point metrics reporting at a loopback ServerSocket,
 * and the users file gives login ann a display name. The ServerSocket and the Server are static,
 * shared by every test and closed by stop() after the last one.
 */
package com.daltetra.dip.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.DKUApp;
import com.daltetra.dip.DSSMetrics;
import com.daltetra.dip.cli.PluginInstaller;
import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.server.notifications.backend.CodeEnvRequestEvent;
import com.daltetra.dip.server.notifications.backend.CodeEnvRequestGrantedEvent;
import com.daltetra.dip.server.notifications.emails.AbstractCodeEnvRequestEmailBuilder.CodeEnvRequestEmail;
import com.daltetra.dip.server.notifications.emails.CodeEnvRequestEmailBuilder;
import com.daltetra.dip.server.notifications.emails.CodeEnvRequestGrantedEmailBuilder;
import com.daltetra.dip.server.services.PagesSettingsSearchService;
import com.daltetra.dip.server.services.projects.ProjectFeaturesUsage;
import com.daltetra.dip.server.services.projects.ProjectFeaturesUsageDAO;
import com.daltetra.dip.utils.JSON;

/** Services of the running backend that nothing calls over HTTP. */
class BackendServicesTest {
    @TempDir
    static Path home;
    static ServerSocket graphite;
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 5, bound to loopback. The
        // port chosen is then written into graphiteServerUrl, so the reporter connects to this
        // socket and metricsReachGraphite can read what it sends.
        graphite = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        JSON.prettyToFile(JSON.parse("{graphiteServerUrl:'127.0.0.1:" + graphite.getLocalPort() + "',graphiteMetricPrefix:'dku',graphiteReportingDelay:1}", Object.class),
                new File(home.toFile(), "config/general-settings.json"));
        // The display name Ann, rather than the login ann, is what the request email subject is
        // expected to show.
        JSON.prettyToFile(JSON.parse("{users:[{login:'ann',displayName:'Ann'}]}", Object.class),
                new File(home.toFile(), "config/users.json"));
        server = DKUApp.start(home.toFile(), 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        graphite.close();
    }

    @Test
    void codeEnvRequestEmails() throws Exception {
        CodeEnvRequestEvent req = new CodeEnvRequestEvent();
        req.requestId = "r1";
        req.requesterLogin = "ann";
        req.envLang = CodeEnvModel.EnvLang.PYTHON;
        req.envName = "env1";
        CodeEnvRequestEmail email = new CodeEnvRequestEmailBuilder().build(req, "http://h:1");
        assertEquals("Ann requested a new Python code env", email.subject);
        assertEquals(email.subject, email.mainText);
        assertEquals("Code Env Request", email.title);
        assertEquals("http://h:1/admin/code-envs/requests/r1/", email.url);

        // Round-tripping the request through JSON gives a granted event carrying the same envLang,
        // envName and requester, with targetName left unset.
        CodeEnvRequestGrantedEvent granted = JSON.parse(JSON.json(req), CodeEnvRequestGrantedEvent.class);
        CodeEnvRequestEmail done = new CodeEnvRequestGrantedEmailBuilder().build(granted, "http://h:1");
        // With no targetName, the email names the env, and its url leads to the design page with
        // the language in lower case: PYTHON and env1 become design/python/env1/.
        assertEquals("Code env env1 has been created", done.subject);
        assertEquals("The code env you requested has been created", done.title);
        assertNull(done.mainText);
        assertEquals("http://h:1/admin/code-envs/design/python/env1/", done.url);
        // Once targetName is set, the builder switches to generic "processed" wording.
        granted.targetName = "P";
        done = new CodeEnvRequestGrantedEmailBuilder().build(granted, "http://h:1");
        assertEquals("Code env request has been processed", done.subject);
        assertEquals("Your code env request has been processed", done.title);
    }

    @Test
    void metricsReachGraphite() throws Exception {
        // Counts 3 on a fresh counter, so the reported line is expected to carry the prefix dku,
        // the name test.requests, the suffix count and the value 3.
        DSSMetrics.registry().counter("test.requests").inc(3);
        long deadline = System.currentTimeMillis() + 10000;
        String line = null;
        while (line == null) {
            // Each accept waits only for the time left before the ten-second deadline. Math.max
            // keeps the timeout at least 1 ms, because a timeout of 0 would block forever. Once
            // the deadline passes, accept throws SocketTimeoutException and the test fails.
            graphite.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
            try (Socket s = graphite.accept();
                 BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                // Reads until a line starts with the expected counter. If the connection closes
                // first, line is null, so the outer loop accepts the next report.
                while ((line = r.readLine()) != null && !line.startsWith("dku.test.requests.count 3 ")) {
                }
            }
        }
    }

    @Test
    void pagesSearchListsInstalledPlugins() throws Exception {
        // A minimal plugin archive holding only plugin.json, with id foo and label Foo.
        File zip = new File(home.toFile(), "foo.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("plugin.json"));
            z.write("{\"id\":\"foo\",\"version\":\"1.0.0\",\"meta\":{\"label\":\"Foo\"}}".getBytes(StandardCharsets.UTF_8));
        }
        PluginInstaller.installFromZip(zip, null, false, null);
        PagesSettingsSearchService search = SpringUtils.getBean(PagesSettingsSearchService.class);
        // The index is refreshed after the install so that list() sees the new plugin.
        search.refreshSettingsFile();
        List<PagesSettingsSearchService.PageSettings> pages = search.list();
        assertEquals(1, pages.size());
        // The page label is the plugin label followed by " plugin", and the url and path are built
        // from the id foo.
        assertEquals("Foo plugin", pages.get(0).label);
        assertEquals("/plugins/foo/summary/", pages.get(0).url);
        assertEquals("Plugins > Installed", pages.get(0).path);
        assertNull(pages.get(0).permission);
    }

    @Test
    void projectFeaturesUsageIsSavedInTheDataFolder() throws Exception {
        ProjectFeaturesUsageDAO dao = SpringUtils.getBean(ProjectFeaturesUsageDAO.class);
        // A project whose usage was never saved is expected to give an empty usage equal to a new
        // ProjectFeaturesUsage for the same key, so the assertion relies on its equals.
        assertEquals(new ProjectFeaturesUsage("P"), dao.get("P"));
        ProjectFeaturesUsage usage = new ProjectFeaturesUsage("P");
        usage.hasGeoData = true;
        dao.save(usage);
        // The saved usage lands under features-usage/projects with the project key as file name,
        // resolved by ApplicationConfigurator.
        assertTrue(ApplicationConfigurator.getFile("features-usage/projects/P.json").isFile());
        assertEquals(usage, dao.get("P"));
    }
}
