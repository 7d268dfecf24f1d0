/*
 * Runs the geoip-update command in a child JVM through JavaProcess and checks both its argument
 * errors and a real conversion. Each error is checked as exit code 1 with a message on stderr. An
 * existing output and one backup are then planted, so the run has to shift backups. The converted
 * gzip is read back as UTF-8 text and searched for tab-separated IPv4 and IPv6 ranges from the
 * small test database.
 */
package com.daltetra.dip.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeoLite2CityUpdateCommandTest {
    /** Three networks (London, Paris, Seattle), written by src/test/resources/geoip/tiny-city.pl */
    static final String MMDB = new File("src/test/resources/geoip/tiny-city.mmdb").getAbsolutePath();

    @TempDir
    Path tmp;

    @Test
    void convertsWithBackupAndReportsErrors() throws Exception {
        Map<String, String> env = new HashMap<>();
        env.put("DIP_HOME", tmp.resolve("home").toString());
        // The null value removes DKUINSTALLDIR from the child's inherited environment, so this
        // first error appears even when the parent has it set.
        env.put("DKUINSTALLDIR", null);
        assertError(env, "DKUINSTALLDIR is not defined", MMDB);

        env.put("DKUINSTALLDIR", tmp.toString());
        assertError(env, "Missing MMDB_FILE argument");
        // Two file arguments give the same message as none.
        assertError(env, "Missing MMDB_FILE argument", MMDB, MMDB);
        assertError(env, "File doesn't exist: " + tmp.resolve("none.mmdb"), tmp.resolve("none.mmdb").toString());

        File out = tmp.resolve("resources/GeoLite2City.fgdb.gz").toFile();
        out.getParentFile().mkdirs();
        Files.writeString(out.toPath(), "old");
        // The current output and a .bak1 are planted; the old output must then turn up at .bak2,
        // not over .bak1.
        Files.writeString(tmp.resolve("resources/GeoLite2City.fgdb.gz.bak1"), "older");

        JavaProcess p = JavaProcess.dku(env, "geoip-update", MMDB);
        // p.err is the failure message if the exit code is not 0.
        assertEquals(0, p.exitCode, p.err);
        assertEquals("old", Files.readString(tmp.resolve("resources/GeoLite2City.fgdb.gz.bak2")));
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(out))) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The Paris range 2.125.x directly precedes the London range 81.2.x; each line holds
            // start, end, continent, country code and name, region, city, postcode, latitude,
            // longitude and time zone.
            assertTrue(text.contains("\n2.125.160.0\t2.125.175.255\tEU\tFR\tFrance\tIle-de-France\tParis\t75001\t48.85\t2.35\tEurope/Paris\n"
                    + "81.2.69.0\t81.2.69.255\tEU\tGB\tUnited Kingdom\tEngland\tLondon\t"), text);
            // IPv6 bounds are written as eight full groups, without zero compression.
            assertTrue(text.contains("\n2600:1900:0:0:0:0:0:0\t2600:190f:ffff:ffff:ffff:ffff:ffff:ffff\tNA\tUS\t"), text);
        }
    }

    private static void assertError(Map<String, String> env, String message, String... args) throws Exception {
        // Prepends the command name to the given arguments, so every call runs geoip-update.
        String[] argv = new String[args.length + 1];
        argv[0] = "geoip-update";
        System.arraycopy(args, 0, argv, 1, args.length);
        JavaProcess p = JavaProcess.dku(env, argv);
        assertEquals(1, p.exitCode);
        // The whole stderr is the failure message, to show what was printed instead.
        assertTrue(p.err.contains(message), p.err);
    }
}
