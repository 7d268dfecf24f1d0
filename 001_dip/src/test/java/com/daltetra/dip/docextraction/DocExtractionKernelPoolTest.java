/*
 * Starts the full application on a temporary home whose Python path points at a local stubs
 * folder, then sends markdown documents through DocExtractionKernelPool and checks the sections it
 * returns. A second extraction must reuse the pooled kernel. In every case, all kernels are killed
 * and the server is stopped at the end.
 */
package com.daltetra.dip.docextraction;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.llm.kernel.KernelPool;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The pool is taken from Spring after DKUApp.start, so the server must be running before the bean
 * is requested.
 */
class DocExtractionKernelPoolTest {
    /** A document goes as "process-document" to a pooled extraction server (stand-in) and comes back as sections. */
    @Test
    void structuredExtractionThroughPooledServer(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("config"));
        // Backslashes become forward slashes because a properties file treats a backslash as an
        // escape character.
        Files.writeString(home.resolve("config/dip.properties"),
                "dku.python.path=" + new File("../stubs/python").getAbsolutePath().replace("\\", "/") + "\n");
        // Port 0 lets the server bind any free port.
        Server server = DKUApp.start(home.toFile(), 0);
        DocExtractionKernelPool pool = SpringUtils.getBean(DocExtractionKernelPool.class);
        try {
            StructuredExtractor.StructuredExtractorSettings settings = new StructuredExtractor.StructuredExtractorSettings();
            // A depth of 1 makes only "#" headings into sections, so "## Sub" and its text stay
            // inside the Intro section's content.
            settings.maxSectionDepth = 1;
            byte[] doc = "# Intro\nhello\n## Sub\nworld\n# End\nbye\n".getBytes(StandardCharsets.UTF_8);
            DocExtractionKernelPool.StructuredContentResponse r = pool.structuredExtractWithDocling(DSSAuthCtx.forUser("bob"), "P", null,
                    settings, new ByteArrayInputStream(doc), "a.md", 1);
            // The error text is passed as the assertion message, so a failed extraction shows why.
            assertTrue(r.ok, r.error);
            // Two sections are expected: Intro, with the nested heading kept as text, and End.
            assertEquals(2, r.resp.content.size());
            StructuredContent intro = r.resp.content.get(0);
            assertEquals("Intro", intro.title);
            assertEquals("hello\n## Sub\nworld", intro.content.get(0).text);
            assertEquals("bye", r.resp.content.get(1).content.get(0).text);

            // A second document through the same pool must not start another kernel, as the dump
            // below shows.
            pool.structuredExtractWithDocling(DSSAuthCtx.forUser("bob"), "P", null, settings, new ByteArrayInputStream(doc), "b.md", 1);
            KernelPool.PoolDump dump = pool.dump(true);
            assertEquals(1, dump.kernelCount);
            // The kernel group name is the prefix plus exactly ten lowercase hex digits.
            assertTrue(dump.kernels.get(0).group.matches("docextraction-[0-9a-f]{10}"));
        } finally {
            // Kernels are killed before the server stops, whether the assertions pass or fail.
            pool.killAllKernels(KernelPool.DeathReason.KILLED);
            server.stop();
        }
    }
}
