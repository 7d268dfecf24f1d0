/*
 * Runs DumpJavaLibraryPath in a child JVM with java.library.path set to /x.
 */
package com.daltetra.dip.cli.internalcmd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltetra.dip.cli.JavaProcess;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DumpJavaLibraryPathTest {
    @Test
    void printsTheLibraryPathAlone() throws Exception {
        JavaProcess p = JavaProcess.run(Map.of(), List.of("-Djava.library.path=/x"), DumpJavaLibraryPath.class.getName());
        assertEquals(0, p.exitCode);
        // The output is exactly /x, with no trailing newline.
        assertEquals("/x", p.out);
    }
}
