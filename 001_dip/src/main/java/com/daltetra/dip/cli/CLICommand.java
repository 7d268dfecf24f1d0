/*
 * Base for command-line subcommands, each defining usage text, description, options and execute.
 * parseAndMiniSetup parses args against opts(), shows help and ends the command on -h, sets
 * verbosity, then optionally runs the mini setup. usage and fatalErrorNoStack print to standard
 * error and return the exit code.
 */
package com.daltetra.dip.cli;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public abstract class CLICommand {
    public int usage(int ret, String message) {
        if (null != message)
            System.err.println(message);
        new HelpFormatter().printHelp(usageString() + "\n" + description(), opts());
        return ret;
    }

    public abstract String usageString();

    public abstract String description();

    public abstract Options opts();

    public abstract int execute(String[] args) throws Exception;

    void onPostExecute() {
    }

    protected int fatalErrorNoStack(String format, Object... args) {
        System.err.println("dku: error: " + String.format(format, args));
        return 1;
    }

    protected CommandLine parseAndMiniSetup(String[] args, String expectedCommandName) throws ParseException, IOException {
        return parseAndMiniSetup(args, expectedCommandName, true);
    }

    protected CommandLine parseAndMiniSetup(String[] args, String expectedCommandName, boolean initConfig) throws ParseException, IOException {
        CommandLine ret = new DefaultParser().parse(opts(), args);
        // Help ends the command by exception, so callers never get a CommandLine when -h is given.
        if (ret.hasOption('h')) {
            usage(0, null);
            throw new DKU.EndOfCommandException();
        }
        // Parsed arguments still include the command name at index 0, so real arguments start at
        // index 1; these checks run only with assertions enabled.
        assert (ret.getArgs().length >= 1);
        assert (ret.getArgs()[0].equals(expectedCommandName));

        CLISetup.setupVerbose(ret);
        if (initConfig) {
            CLISetup.doMiniSetup();
        }

        return ret;
    }
}
