/*
 * Checks that ExtraLogFileAppender copies log events into a file for the thread that called
 * startLoggingToExtraFile and for threads it starts afterwards, until stopLoggingToExtraFile is
 * called on that thread. Two setup calls and the exact line count of 2 show that repeated setup
 * does not duplicate lines.
 */
package com.daltetra.dip.futures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtraLogFileAppenderTest {
    /** This thread's and its later children's events go to the file until stopped. */
    @Test
    void perThreadExtraFile(@TempDir Path dir) throws Exception {
        Logger logger = Logger.getLogger("dku.test.extralog");
        File f = dir.resolve("extra.log").toFile();
        ExtraLogFileAppender.setupIfNeeded();
        ExtraLogFileAppender.setupIfNeeded();
        logger.info("before");
        ExtraLogFileAppender.startLoggingToExtraFile(f);
        logger.info("mine");
        Thread child = new Thread(() -> logger.info("child"));
        child.start();
        child.join();
        // This child stops logging for itself only, so "other" is left out while the parent's
        // earlier "mine" and the first child's "child" stay in the file.
        Thread other = new Thread(() -> {
            ExtraLogFileAppender.stopLoggingToExtraFile();
            logger.info("other");
        });
        other.start();
        other.join();
        ExtraLogFileAppender.stopLoggingToExtraFile();
        logger.info("after");
        List<String> lines = Files.readAllLines(f.toPath());
        // "before", "other" and "after" fall outside the logging window, leaving exactly "mine"
        // then "child".
        assertEquals(2, lines.size());
        assertEquals(true, lines.get(0).endsWith("mine") && lines.get(1).endsWith("child"));
    }
}
