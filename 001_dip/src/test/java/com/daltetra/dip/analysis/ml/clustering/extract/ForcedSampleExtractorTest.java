/*
 * Tests ForcedSampleExtractor, which streams a dataset through a shaker script into full.csv in a
 * target folder and returns a SplitDesc with the format, path and row count. csvDataset builds an
 * uploaded CSV dataset under a temporary home and is public so other tests can reuse it. One test
 * extracts the full dataset and then a head sample of it. The other runs a one-step Geocoder
 * script against a local geocoding service, then checks that an unknown step type is refused. Both
 * tests run inside a Spring context holding SpringUtils and ShakerStreamService.
 */
package com.daltetra.dip.analysis.ml.clustering.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.model.clustering.ClusteringMLTask;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.datasets.StreamableDatasetSelection;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.shaker.model.SerializedShakerScript;
import com.daltetra.dip.shaker.server.ShakerStreamService;
import com.daltetra.dip.utils.JSON;
import com.daltetra.stubs.geocoding.GeocodingStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ForcedSampleExtractorTest {
    /** A CSV dataset of the data folder: nrows x ncols cells "r_c", in two files with header rows. */
    public static Dataset csvDataset(Path home, int nrows, int ncols) throws Exception {
        // The configuration must point at the temporary home before the folder and the dataset are
        // made, because the dataset's path is relative to that home.
        ApplicationConfigurator.initialize(home.toFile());
        Path dir = Files.createDirectories(home.resolve("uploads/P/ds"));
        SerializedDataset sd = new SerializedDataset();
        StringBuilder[] files = {new StringBuilder(), new StringBuilder()};
        // Row -1 is the header and goes to both files. Data rows below nrows / 2 go to part1 and
        // the rest to part2, so with nrows 10, rows 0 to 4 go to part1 and rows 5 to 9 to part2.
        for (int r = -1; r < nrows; r++) {
            for (int c = 0; c < ncols; c++) {
                String cell = r < 0 ? "c" + c : r + "_" + c;
                for (StringBuilder f : r < 0 ? files : new StringBuilder[]{files[r < nrows / 2 ? 0 : 1]}) {
                    // Every cell except the first gets a leading comma, and the last column ends
                    // the line. For example, row 3 of two columns gives "3_0,3_1".
                    f.append(c == 0 ? "" : ",").append(cell).append(c == ncols - 1 ? "\n" : "");
                }
            }
        }
        // All schema columns are STRING and are named c0 to c(ncols-1), matching the header row.
        for (int c = 0; c < ncols; c++) {
            sd.schema.addColumn("c" + c, Type.STRING);
        }
        Files.writeString(dir.resolve("part1.csv"), files[0]);
        Files.writeString(dir.resolve("part2.csv"), files[1]);
        sd.projectKey = "P";
        sd.name = "ds";
        sd.type = "UploadedFiles";
        // The path is relative to the home folder, the same folder the files were written into.
        sd.params.addProperty("path", "uploads/P/ds");
        sd.formatType = "csv";
        sd.formatParams.addProperty("separator", ",");
        return Dataset.fromSerialized(sd);
    }

    /** 10 rows through an empty script into full.csv; a head sample keeps 3. */
    @Test
    void extractsFullSet(@TempDir Path home) throws Exception {
        Dataset ds = csvDataset(home, 10, 2);
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(SpringUtils.class, ShakerStreamService.class)) {
            ClusteringMLTask.ClusterSampling sampling = new ClusteringMLTask.ClusterSampling();
            sampling.selection = StreamableDatasetSelection.full();
            File target = home.resolve("split").toFile();
            SplitDesc desc = new ForcedSampleExtractor(DSSAuthCtx.internalAdminAuth(), ds, sampling, new SerializedShakerScript(),
                    ds.getSchema(), target).compute();
            // The output format is csv1, which the lines below show is tab-separated with no
            // header row.
            assertEquals("csv1", desc.format);
            assertEquals("full.csv", desc.fullPath);
            assertEquals(10, desc.fullRows);
            List<String> lines = Files.readAllLines(new File(target, "full.csv").toPath());
            assertEquals(List.of("0_0\t0_1", "9_0\t9_1"), List.of(lines.get(0), lines.get(9)));

            // The same sampling object is changed in place, and the same target folder is used
            // again.
            sampling.selection.samplingMethod = StreamableDatasetSelection.SamplingMethod.HEAD_SEQUENTIAL;
            sampling.selection.maxRecords = 3;
            desc = new ForcedSampleExtractor(DSSAuthCtx.internalAdminAuth(), ds, sampling, new SerializedShakerScript(), ds.getSchema(), target).compute();
            // A sequential head sample with maxRecords 3 keeps 3 of the 10 rows.
            assertEquals(3, desc.fullRows);
        }
    }

    /** A one-step Geocoder script fills geo_lat and geo_lon of the full set; an unknown step type is refused. */
    @Test
    void runsScriptSteps(@TempDir Path home) throws Exception {
        Dataset ds = csvDataset(home, 10, 2);
        SerializedShakerScript script = JSON.parse("{steps:[{type:'Geocoder',params:{inCol:'c0',api:'MAPQUEST',apiKey:'k',prefixOutCol:'geo_'}}]}",
                SerializedShakerScript.class);
        // A JSON round trip copies the schema, so adding the geo columns leaves the dataset's own
        // schema unchanged.
        Schema schema = JSON.parse(JSON.json(ds.getSchema()), Schema.class);
        schema.addColumn("geo_lat", Type.DOUBLE);
        schema.addColumn("geo_lon", Type.DOUBLE);
        // The geocoding service is built with API key "k" and one coordinate pair, for the input
        // value "3_0". Both resources close when the try block ends.
        try (GeocodingStandIn api = new GeocodingStandIn("k", Map.of("3_0", new double[]{48.85, 2.35}));
             AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(SpringUtils.class, ShakerStreamService.class)) {
            // The geocoder URL parameter is pointed at the local service before any extraction
            // runs.
            ApplicationConfigurator.getParams().setParam("dku.geocoder.mapquest.url", api.baseURL());
            ClusteringMLTask.ClusterSampling sampling = new ClusteringMLTask.ClusterSampling();
            sampling.selection = StreamableDatasetSelection.full();
            File target = home.resolve("split").toFile();
            assertEquals(10, new ForcedSampleExtractor(DSSAuthCtx.internalAdminAuth(), ds, sampling, script, schema, target).compute().fullRows);
            List<String> lines = Files.readAllLines(new File(target, "full.csv").toPath());
            // Rows with no answer get two empty geo cells, which is why lines end in two tabs. Row
            // 3 gets 48.85 and 2.35.
            assertEquals(List.of("0_0\t0_1\t\t", "3_0\t3_1\t48.85\t2.35"), List.of(lines.get(0), lines.get(3)));
            // The step type is changed in place in the parsed script, so the same script object
            // now holds the unknown type.
            script.steps.get(0).type = "Nope";
            assertEquals("Unknown shaker step type: Nope", assertThrows(IllegalArgumentException.class,
                    () -> new ForcedSampleExtractor(DSSAuthCtx.internalAdminAuth(), ds, sampling, script, schema, target).compute()).getMessage());
        }
    }
}
