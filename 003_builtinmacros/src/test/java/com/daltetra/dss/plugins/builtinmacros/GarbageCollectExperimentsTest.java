/*
 * Runs the built-in garbage-collect-experiments macro end to end, in this order. It writes a data
 * folder holding one project's experiment-tracking file, the project owner and the user list. It
 * packs the compiled classes into a jar, zips the jar with the plugin descriptors, and installs
 * the zip with the DKU command in a separate JVM. Only once that process has exited with 0 does it
 * start the backend on the same folder and run the macro through JavaRunnablesService. It checks
 * that a non-owner is refused, checks the owner's result table, then reads back what is left on
 * disk.
 */
package com.daltetra.dss.plugins.builtinmacros;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.experimenttracking.ExperimentTrackingService;
import com.daltetra.dip.plugin.ResultTableDTO;
import com.daltetra.dip.scheduler.runnables.DSSRunnableResult;
import com.daltetra.dip.scheduler.runnables.JavaRunnablesService;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/** The built-in macro, installed as a plug-in and run by the backend's Java macro host. */
class GarbageCollectExperimentsTest {
    /**
     * JUnit gives each test run a fresh directory, which serves here as the data home.
     */
    @TempDir
    Path home;

    /** Adds the files under dir (as entries under prefix) to the zip. */
    static void add(ZipOutputStream z, Path dir, String prefix) throws Exception {
        try (Stream<Path> files = Files.walk(dir)) {
            // Only regular files get entries, sorted so the archive order is stable. The cast lets
            // a for-each loop run over the stream.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                // Entry names are relative to dir and use '/' as zip entries expect, even on
                // systems whose separator is '\'.
                z.putNextEntry(new ZipEntry(prefix + dir.relativize(f).toString().replace(File.separatorChar, '/')));
                // The bytes go into the current entry, and the next putNextEntry closes it.
                Files.copy(f, z);
            }
        }
    }

    @Test
    void macroDeletesUnusedExperimentTracking() throws Exception {
        // Expected outcome: experiments e1 and e2 are deleted, which makes 2. Runs r1 and r2 hang
        // off deleted experiments and r3, r4 and r5 are deleted themselves, which makes 5, so only
        // r6 is left. Model m1 sits on the removed run r1, which makes 1, and m2 on r6 stays. The
        // string relies on JSON.parse accepting unquoted keys and single quotes.
        String data = "{experiments:[{experimentId:'e1',lifecycleStage:'deleted'},{experimentId:'e2',lifecycleStage:'deleted'},{experimentId:'e3'}],"
                + "runs:[{runId:'r1',experimentId:'e1'},{runId:'r2',experimentId:'e2'},{runId:'r3',experimentId:'e3',lifecycleStage:'deleted'},"
                + "{runId:'r4',experimentId:'e3',lifecycleStage:'deleted'},{runId:'r5',experimentId:'e1',lifecycleStage:'deleted'},{runId:'r6',experimentId:'e3'}],"
                + "models:[{modelId:'m1',runId:'r1'},{modelId:'m2',runId:'r6'}]}";
        File config = home.resolve("config").toFile();
        JSON.prettyToFile(JSON.parse(data, Object.class), new File(config, "projects/P/experiment-tracking.json"));
        // ann owns project P, while bob only exists as a user; this is what the two runs below
        // rely on.
        JSON.prettyToFile(JSON.parse("{owner:'ann'}", Object.class), new File(config, "projects/P/params.json"));
        JSON.prettyToFile(JSON.parse("{users:[{login:'ann'},{login:'bob'}]}", Object.class), new File(config, "users.json"));
        Path jar = home.resolve("builtinmacros.jar");
        try (OutputStream o = Files.newOutputStream(jar); JarOutputStream j = new JarOutputStream(o)) {
            // Relative paths resolve against the working directory, so the test must run from the
            // module folder, after the classes are compiled.
            add(j, Paths.get("target/classes"), "");
        }
        File zip = home.resolve("plugin.zip").toFile();
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            add(z, Paths.get("src/main/plugin"), "");
            // The jar goes under java-lib/ inside the plugin zip.
            z.putNextEntry(new ZipEntry("java-lib/builtinmacros.jar"));
            Files.copy(jar, z);
        }
        // dku install-plugin, then the backend on the same data folder
        ProcessBuilder dku = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "com.daltetra.dip.cli.DKU", "install-plugin", zip.getPath()).inheritIO();
        // The child JVM uses the same java binary and class path, and its output is shown with the
        // test's own output; DIP_HOME points it at the temporary home.
        dku.environment().put("DIP_HOME", home.toString());
        // waitFor blocks until the installer exits, and anything but 0 fails the test before the
        // backend starts.
        assertEquals(0, dku.start().waitFor());
        // Port 0 lets the backend listen on any free port.
        Server server = DKUApp.start(home.toFile(), 0);
        try {
            JavaRunnablesService host = SpringUtils.getBean(JavaRunnablesService.class);
            String type = "java-runnable_builtin-macros_garbage-collect-experiments";
            assertEquals("Garbage collect experiments", host.get(type).getLabel());

            // bob is not the owner, and the run throws.
            assertThrows(Exception.class, () -> host.get(type).buildRunnable(DSSAuthCtx.forUser("bob"), "P", new JsonObject()).run());
            DSSRunnableResult result = host.get(type).buildRunnable(DSSAuthCtx.forUser("ann"), "P", new JsonObject()).run();
            assertEquals(DSSRunnableResult.ResultType.RESULT_TABLE, result.type);
            ResultTableDTO table = (ResultTableDTO) result.data;
            assertEquals("Garbage collect experiments", table.name);
            assertEquals("Number of deleted objects", table.columns.get(1).name);
            // Each row is a label followed by its count as a string, matching the trace above.
            assertEquals(List.of(List.of("Experiments", "2"), List.of("Runs", "5"), List.of("Models", "1")), table.records);

            // The file is read back from disk, so these checks see what the macro wrote.
            ExperimentTrackingService.ExperimentTrackingData left = JSON.parseFile(new File(config, "projects/P/experiment-tracking.json"), ExperimentTrackingService.ExperimentTrackingData.class);
            assertEquals("e3", left.experiments.get(0).experimentId);
            assertEquals(1, left.runs.size());
            assertEquals("m2", left.models.get(0).modelId);
        } finally {
            // The backend is stopped even when an assertion fails.
            server.stop();
        }
    }
}
