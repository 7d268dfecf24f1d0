package com.daltetra.dip.projects.importexport;

import com.daltetra.dip.security.PasswordEncryptionService;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.transactions.fs.FolderReadWriteFS;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs API key regeneration on a folder holding one project key and one webapp that uses it, with
 * a Spring context that gives the utility the beans it needs. It then reads both files back.
 */
class ProjectImportExportUtilsTest {
    /** In dummy mode the project key and the webapp that held it get the same new "dummyKey_" secret. */
    @Test
    void regenerateAPIKeysInDummyMode(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("apikeys.json"), "[{\"id\":\"k1\",\"key\":\"old\"}]");
        Files.createDirectories(dir.resolve("web_apps"));
        // The webapp stores the same old key as k1, which is what links it to that project key.
        Files.writeString(dir.resolve("web_apps/w.json"), "{\"apiKey\":\"old\"}");
        // The context holds only SpringUtils and PasswordEncryptionService and is closed right
        // after the call.
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(SpringUtils.class,
                PasswordEncryptionService.class)) {
            ProjectImportExportUtils.regenerateAPIKeys(new FolderReadWriteFS(dir.toFile()), true);
        }
        JsonArray keys = JsonParser.parseString(Files.readString(dir.resolve("apikeys.json"))).getAsJsonArray();
        String key = keys.get(0).getAsJsonObject().get("key").getAsString();
        JsonObject webapp = JsonParser.parseString(Files.readString(dir.resolve("web_apps/w.json"))).getAsJsonObject();
        assertTrue(key.startsWith("dummyKey_"), key);
        // The key id stays k1; only the key value changes.
        assertEquals("k1", keys.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(key, webapp.get("apiKey").getAsString());
    }
}
