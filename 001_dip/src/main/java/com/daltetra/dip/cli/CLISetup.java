package com.daltetra.dip.cli;

import com.daltetra.dip.ApplicationConfigurator;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/** What a command sets up before it runs: logging, then the data folder (no Spring). */
public class CLISetup {
    /** Logs to stderr, at DEBUG with the verbose flag, else at INFO. */
    public static void setupVerbose(CommandLine cmdLine) {
        Logger root = Logger.getRootLogger();
        root.removeAllAppenders();
        ConsoleAppender appender = new ConsoleAppender(new PatternLayout("[%d{HH:mm:ss}] [%p] [%c] %m%n"), ConsoleAppender.SYSTEM_ERR);
        root.addAppender(appender);
        root.setLevel(cmdLine.hasOption("verbose") ? Level.DEBUG : Level.INFO);
    }

    /** Initialises the data folder and its settings from the {@code DIP_HOME} environment variable. */
    public static void doMiniSetup() throws IOException {
        ApplicationConfigurator.initialize();
    }
}
