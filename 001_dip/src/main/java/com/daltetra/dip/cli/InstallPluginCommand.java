/*
 * Installs a plugin from a zip file path given after the command name, with the -u flag choosing
 * to update an already installed plugin.
 */
package com.daltetra.dip.cli;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class InstallPluginCommand extends CLICommand {
    final String commandName = "install-plugin";

    @Override
    public Options opts() {
        Options ret = new Options();
        ret.addOption("u", false, "update an already installed plugin with a new version");
        DKU.addGlobalOptions(ret);
        return ret;
    }

    @Override
    public String usageString() {
        return "install-plugin plugin.zip [options]";
    }

    @Override
    public String description() {
        return "Install a plugin packaged as a zip into DSS";
    }

    @Override
    public int execute(String[] args) throws Exception {
        CommandLine cmdLine = parseAndMiniSetup(args, commandName, true);

        // Index 0 holds the command name, so fewer than 2 means no zip path; extra arguments are
        // ignored.
        if (cmdLine.getArgs().length < 2) {
            return usage(1, "Missing argument");
        }

        boolean isUpdate = cmdLine.hasOption("u");

        String zipPath = cmdLine.getArgs()[1];
        // Returns 0 whenever installFromZip returns normally; any exception it throws propagates
        // out of execute.
        PluginInstaller.installFromZip(new File(zipPath), null, isUpdate, null);

        return 0;
    }
}
