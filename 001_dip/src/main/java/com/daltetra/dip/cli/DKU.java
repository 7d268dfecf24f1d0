package com.daltetra.dip.cli;

import com.daltetra.dip.utils.DKULogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * The {@code dku} command line: {@code dku COMMAND [ARGS...]}. The whole argv, command name included,
 * goes to the command's {@link CLICommand#execute}; its return value is the exit code.
 */
public class DKU {
    private static final DKULogger logger = DKULogger.getLogger("dku");

    /** Thrown by a command to end at once with exit code 0, for example after printing its help. */
    public static class EndOfCommandException extends RuntimeException {
    }

    static final Map<String, Supplier<CLICommand>> COMMANDS = new LinkedHashMap<>();
    static {
        COMMANDS.put("install-plugin", InstallPluginCommand::new);
        COMMANDS.put(GeoLite2CityUpdateCommand.commandName, GeoLite2CityUpdateCommand::new);
    }

    /** The options every command accepts. */
    public static void addGlobalOptions(Options opts) {
        opts.addOption("h", "help", false, "print this help and exit");
        opts.addOption("v", "verbose", false, "verbose (debug) logging on stderr");
    }

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /** Runs one command line; returns the exit code. */
    static int run(String[] args) {
        if (args.length == 0) {
            return help(1, "Missing command");
        }
        if (args[0].equals("-h") || args[0].equals("--help") || args[0].equals("help")) {
            return help(0, null);
        }
        Supplier<CLICommand> factory = COMMANDS.get(args[0]);
        if (factory == null) {
            return help(1, "Unknown command: " + args[0]);
        }
        CLICommand command = factory.get();
        try {
            int ret = command.execute(args);
            command.onPostExecute();
            return ret;
        } catch (EndOfCommandException e) {
            return 0;
        } catch (ParseException e) {
            return command.usage(1, e.getMessage());
        } catch (Exception e) {
            logger.debug("Command failed", e);
            System.err.println("dku: error: " + e.getMessage());
            return 1;
        }
    }

    private static int help(int ret, String message) {
        if (message != null) {
            System.err.println(message);
        }
        System.err.println("Usage: dku COMMAND [ARGS...] (dku COMMAND -h for a command's options)");
        System.err.println("Commands:");
        for (Supplier<CLICommand> factory : COMMANDS.values()) {
            CLICommand command = factory.get();
            System.err.println("  " + command.usageString());
            System.err.println("      " + command.description());
        }
        return ret;
    }
}
