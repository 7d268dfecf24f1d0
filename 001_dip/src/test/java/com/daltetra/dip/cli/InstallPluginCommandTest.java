/*
 * Runs the install-plugin command in a child JVM against a temporary DIP_HOME. It checks usage
 * output, a first install, refusal and then a forced update of the same plugin id, and rejection
 * of an archive with an entry outside the plugin folder. The zip helper builds archives from name
 * and content pairs. The steps of the first test share one home, so each step sees the plugin left
 * by the one before.
 */
package com.daltetra.dip.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallPluginCommandTest {
    @TempDir
    Path tmp;

    /**
     * entries alternates entry name and UTF-8 content, so it must have an even length.
     */
    private File zip(String name, String... entries) throws Exception {
        File f = tmp.resolve(name).toFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry(entries[i]));
                zos.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return f.getAbsoluteFile();
    }

    @Test
    void installsReplacesAndRefuses() throws Exception {
        Map<String, String> env = Map.of("DIP_HOME", tmp.resolve("home").toString());
        // The plugin id foo from plugin.json decides the folder under plugins/installed.
        File installed = tmp.resolve("home/plugins/installed/foo/plugin.json").toFile();

        JavaProcess noZip = JavaProcess.dku(env, "install-plugin");
        assertEquals(1, noZip.exitCode);
        assertTrue(noZip.err.contains("Missing argument"));
        // Without a zip argument the command exits 1 and prints usage naming the zip and the -u
        // flag on stdout.
        assertTrue(noZip.out.contains("install-plugin plugin.zip") && noZip.out.contains("-u"), noZip.out);

        JavaProcess help = JavaProcess.dku(env, "install-plugin", "-h");
        assertEquals(0, help.exitCode);
        assertTrue(help.out.contains("update an already installed plugin"), help.out);

        File v1 = zip("foo1.zip", "plugin.json", "{\"id\":\"foo\",\"version\":\"1.0.0\"}", "python-lib/a.py", "x=1");
        // v1 also carries a python-lib file, which must appear in the installed folder.
        assertEquals(0, JavaProcess.dku(env, "install-plugin", v1.getPath()).exitCode);
        assertTrue(Files.readString(installed.toPath()).contains("1.0.0"));
        assertTrue(new File(installed.getParentFile(), "python-lib/a.py").isFile());

        File v2 = zip("foo2.zip", "plugin.json", "{\"id\":\"foo\",\"version\":\"1.1.0\"}");
        JavaProcess refused = JavaProcess.dku(env, "install-plugin", v2.getPath());
        assertEquals(1, refused.exitCode);
        // Same id without -u: refused with exit 1, and the installed 1.0.0 stays in place.
        assertTrue(refused.err.contains("already installed"), refused.err);
        assertTrue(Files.readString(installed.toPath()).contains("1.0.0"));

        assertEquals(0, JavaProcess.dku(env, "install-plugin", v2.getPath(), "-u").exitCode);
        assertTrue(Files.readString(installed.toPath()).contains("1.1.0"));
        // With -u the folder is replaced, not merged: v1's python-lib is gone because v2 has none.
        assertFalse(new File(installed.getParentFile(), "python-lib").exists());
    }

    @Test
    void refusesZipSlip() throws Exception {
        Map<String, String> env = Map.of("DIP_HOME", tmp.resolve("home").toString());
        // The archive has a valid plugin.json plus an entry whose name climbs three folders up
        // with ../.
        File evil = zip("evil.zip", "plugin.json", "{\"id\":\"evil\",\"version\":\"1\"}", "../../../escaped.txt", "x");
        JavaProcess p = JavaProcess.dku(env, "install-plugin", evil.getPath());
        assertEquals(1, p.exitCode);
        assertTrue(p.err.contains("outside the plugin folder"), p.err);
        // Nothing is written outside the folder, and no partial plugin folder is left behind.
        assertFalse(tmp.resolve("escaped.txt").toFile().exists());
        assertFalse(tmp.resolve("home/plugins/installed/evil").toFile().exists());
    }
}
