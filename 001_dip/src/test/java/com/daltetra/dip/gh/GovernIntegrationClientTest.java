/*
 * Tests GovernIntegrationClient against a local GovernStandIn HTTP server. The settings helper
 * writes general-settings.json and re-initializes ApplicationConfigurator before each client is
 * built. One test checks the sequence of recorded calls for a full project sync. The other checks
 * that settings without an API key are refused at build time.
 */
package com.daltetra.dip.gh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dss_gh.api.models.sync.DSSProject;
import com.daltetra.stubs.govern.GovernStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GovernIntegrationClientTest {
    /**
     * The JSON is nested under governIntegrationSettings, and initialize runs after the file is
     * written so that build() reads the new settings.
     */
    private static void settings(Path home, String json) throws Exception {
        Files.createDirectories(home.resolve("config"));
        Files.writeString(home.resolve("config/general-settings.json"), "{\"governIntegrationSettings\":" + json + "}");
        ApplicationConfigurator.initialize(home.toFile());
    }

    /** The full sync's future is polled until it has a result, once here. */
    @Test
    void projectFullSyncPolledToCompletion(@TempDir Path home) throws Exception {
        try (GovernStandIn govern = new GovernStandIn("k3y", 1)) {
            settings(home, "{\"enabled\":true,\"nodeUrl\":\"" + govern.getUrl() + "\",\"apiKey\":\"k3y\"}");
            GovernIntegrationClient client = GovernIntegrationClient.build();
            assertEquals("standin", client.getGovernInstanceStatus().version);
            DSSProject p = new DSSProject();
            p.projectKey = "P1";
            client.projectFullSync(p);
            // The server records the status call, the full-sync post and exactly one poll of
            // future j1 before the sync returns.
            assertEquals(List.of("GET /dip/publicapi/dss/status", "POST /dip/publicapi/dss/project/full-sync",
                    "GET /dip/publicapi/futures/j1"), govern.getCalls());
        }
    }

    @Test
    void unconfiguredIntegrationIsRefused(@TempDir Path home) throws Exception {
        // Enabled with a node URL but no apiKey, so build() throws CodedException before any
        // request is made.
        settings(home, "{\"enabled\":true,\"nodeUrl\":\"http://127.0.0.1:1\"}");
        assertThrows(CodedException.class, GovernIntegrationClient::build);
    }
}
