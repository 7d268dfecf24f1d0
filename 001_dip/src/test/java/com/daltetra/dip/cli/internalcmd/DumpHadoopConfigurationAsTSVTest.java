/*
 * Captures System.out while DumpHadoopConfigurationAsTSV runs in process on a class-path resource
 * name, then checks for a key/value header and one property line.
 */
package com.daltetra.dip.cli.internalcmd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DumpHadoopConfigurationAsTSVTest {
    @Test
    void dumpsClasspathResourceAsTsvWithHeader() throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush with UTF-8, so buf holds all output and decodes the same way below.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            DumpHadoopConfigurationAsTSV.main(new String[]{"test-site.xml"});
        } finally {
            // Restored in finally, so a failure does not leave later code writing into buf.
            System.setOut(saved);
        }
        String tsv = buf.toString(StandardCharsets.UTF_8);
        assertTrue(tsv.startsWith("key\tvalue\n"), tsv);
        assertTrue(tsv.contains("\nfoo.bar\tbaz\n"), tsv);
    }
}
