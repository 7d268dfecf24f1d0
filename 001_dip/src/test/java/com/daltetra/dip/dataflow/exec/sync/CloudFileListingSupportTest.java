/*
 * Checks how CloudFileListingSupport.createInputFSPaths turns a dataset's local folder,
 * partitioning, selection rules and requested partitions into the paths a sync copies under a
 * remote root. The helper list builds the dataset from a path and JSON rules and always passes the
 * root //bucket/in/ and 10. The test writes 25 files under d1 and one under d2. It then covers
 * partitioned listing, explicit and ALL selection without partitions, and a dataset whose path is
 * a single file.
 */
package com.daltetra.dip.dataflow.exec.sync;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.datasets.fs.BlobLikeDatasetHandler;
import com.daltetra.dip.partitioning.DimensionValue;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.partitioning.PartitioningScheme;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** The files a sync copies, in chunks, listed from a local folder. */
class CloudFileListingSupportTest {
    static CloudFileListingSupport.InputFSPaths list(File path, PartitioningScheme scheme, String rules, List<Partition> partitions) throws Exception {
        SerializedDataset sd = new SerializedDataset();
        sd.partitioning = scheme;
        sd.params.addProperty("path", path.getPath());
        sd.params.add("filesSelectionRules", com.google.gson.JsonParser.parseString(rules));
        Dataset ds = Dataset.fromSerialized(sd);
        // The final 10 caps the size of each chunk, as the 10, 10, 5 split below shows.
        return CloudFileListingSupport.createInputFSPaths(new BlobLikeDatasetHandler<>(ds, BlobLikeDatasetHandler.BlobLikeConfig.class),
                "//bucket/in/", ds, partitions, null, 10);
    }

    @Test
    void listsFilesInChunks(@TempDir File root) throws Exception {
        // Each file name is single-quoted and the names are joined with a comma and a space;
        // slashes inside names are kept.
        assertEquals("'a/x', 'b'", CloudFileListingSupport.createSpecifiedFilesList(List.of("a/x", "b")));
        Files.createDirectories(new File(root, "d1").toPath());
        for (int i = 0; i < 25; i++) {
            // %02d zero-pads the names, so f00 to f24 sort by number; the check that the first
            // chunk starts with d1/f00.csv depends on this.
            Files.writeString(new File(root, String.format("d1/f%02d.csv", i)).toPath(), "x");
        }
        Files.createDirectories(new File(root, "d2").toPath());
        Files.writeString(new File(root, "d2/g.csv").toPath(), "x");

        // Partitioned: only the files of the partitions read, 25 with at most 10 a chunk → 10, 10, 5.
        PartitioningScheme byDay = new PartitioningScheme("day");
        // The %{day} part of the pattern picks the folder, so partition d1 lists its 25 files and
        // not d2/g.csv.
        byDay.filePathPattern = "/%{day}/.*";
        Partition d1 = new Partition(byDay);
        d1.setDimensionValue("day", new DimensionValue("d1"));
        CloudFileListingSupport.InputFSPaths p = list(root, byDay, "{\"mode\":\"ALL\"}", List.of(d1));
        // Once files are listed, the root loses its doubled leading slash and its trailing slash.
        assertEquals("/bucket/in", p.rootPath);
        assertTrue(p.useChunkedFilePaths);
        assertEquals(List.of(10, 10, 5), p.chunkedFilePaths.stream().map(List::size).collect(Collectors.toList()));
        // Listed paths are relative to the dataset folder.
        assertEquals("d1/f00.csv", p.chunkedFilePaths.get(0).get(0));

        // Not partitioned: selection rules other than ALL enumerate; ALL keeps the root alone.
        p = list(root, new PartitioningScheme(), "{\"mode\":\"EXPLICIT_SELECT_FILES\",\"explicitFiles\":[\"d2/g.csv\"]}", List.of());
        assertEquals(List.of(List.of("d2/g.csv")), p.chunkedFilePaths);
        p = list(root, new PartitioningScheme(), "{\"mode\":\"ALL\"}", List.of());
        // ALL without partitions gives no chunk list; the sync takes the normalized root as a
        // whole.
        assertFalse(p.useChunkedFilePaths);
        assertEquals("/bucket/in", p.rootPath);

        // A single file: the raw root path, no chunks.
        p = list(new File(root, "d2/g.csv"), byDay, "{\"mode\":\"ALL\"}", List.of(d1));
        assertEquals("//bucket/in/", p.rootPath);
        assertFalse(p.useChunkedFilePaths);
        assertTrue(p.chunkedFilePaths.isEmpty());
    }
}
