/*
 * Runs the files-based cluster, project folder and code studio template DAOs over a temporary
 * config directory. Reads and lookups happen in a transaction begun with false, then save and
 * delete in one begun with true.
 */
package com.daltetra.dip.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltetra.dip.cluster.Cluster;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.ConfigTransaction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesBasedDAOsTest {
    /** The id comes from the file name, unreadable files are skipped, a missing one is reported. */
    @Test
    void idFromFileNameAndMissingMessage(@TempDir Path root) throws Exception {
        Files.createDirectories(root.resolve("clusters"));
        // The JSON says id "x", but the test expects "c2", taken from the file name.
        Files.writeString(root.resolve("clusters/c2.json"), "{\"id\":\"x\",\"type\":\"manual\"}");
        Files.writeString(root.resolve("clusters/broken.json"), "{not json");
        Files.createDirectories(root.resolve("project_folders"));
        Files.writeString(root.resolve("project_folders/f1.json"), "{\"id\":\"y\",\"name\":\"Folder\"}");
        FilesBasedClustersDAO clusters = new FilesBasedClustersDAO();
        FilesBasedProjectFoldersDAO folders = new FilesBasedProjectFoldersDAO();
        try (ConfigTransaction t = ConfigTransaction.begin(root.toFile(), false, "test")) {
            assertEquals("c2", clusters.getMandatory("c2").id);
            // broken.json is not valid JSON and is expected to be left out of the list.
            assertEquals(List.of("c2"), clusters.list().stream().map(c -> c.id).toList());
            assertTrue(clusters.getLastModifiedOrZero("c2") > 0);
            // An unknown id gives 0 rather than throwing.
            assertEquals(0, clusters.getLastModifiedOrZero("zz"));
            assertEquals("Cluster does not exist: zz", assertThrows(NotFoundException.class, () -> clusters.getMandatory("zz")).getMessage());
            assertEquals("f1", folders.getMandatory("f1").id);
            // A blank id is rejected with IllegalArgumentException instead of a null result.
            assertThrows(IllegalArgumentException.class, () -> folders.getOrNull(" "));
            // No code studio templates directory was created, so the list is empty.
            assertEquals(0, new FilesBasedCodeStudioTemplatesDAO().list().size());
        }
        try (ConfigTransaction t = ConfigTransaction.begin(root.toFile(), true, "test")) {
            Cluster c = new Cluster();
            c.id = "c3";
            clusters.save(c);
            clusters.delete("c2");
            // The list already reflects the save and delete made in the same transaction.
            assertEquals(List.of("c3"), clusters.list().stream().map(x -> x.id).toList());
        }
    }
}
