/*
 * Converts a MaxMind GeoLite2 city database file into a FastGeoIP2 data file under resources in
 * the directory named by DKUINSTALLDIR. It needs that variable and exactly one file argument after
 * the command name, builds the whole database in memory while logging progress, backs up any
 * existing output, then deletes and rewrites it. Returns 0 on success and 1 on each checked error.
 */
package com.daltetra.dip.cli;

import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;
import com.daltetra.geoip.fastgeo.FastGeoIP2;
import com.daltetra.geoip.fastgeo.builder.FastGeoIP2Builder;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/*
 * Reads the MaxMind GeoLite2 city database file and creates a FastGeoIP2 datafile in DSS install dir 
 */
public class GeoLite2CityUpdateCommand extends CLICommand {
    public static final String commandName = "geoip-update";

    public GeoLite2CityUpdateCommand() {
    }

    @Override
    public String usageString() {
        return commandName + " MMDB_FILE";
    }

    @Override
    public String description() {
        return "Update the DSS GeoIP database from a \"MaxMind GeoLite2-city\" database file. (http://dev.maxmind.com/geoip/geoip2/geolite2/)";
    }

    @Override
    public Options opts() {
        // No options are registered, so the parent's -h check never matches for this command.
        return new Options();
    }

    @Override
    public int execute(String[] args) throws Exception {
        CommandLine cmdLine = parseAndMiniSetup(args, commandName, true);

        if (null != System.getenv("DKUINSTALLDIR")) {
            // getArgs includes the command name, so 2 means exactly one file argument; extra
            // arguments are rejected too.
            if (cmdLine.getArgs().length != 2) {
                System.err.println("Missing MMDB_FILE argument");
                return 1;
            }

            String mmdbInputFilename = cmdLine.getArgs()[1];
            String fgdbOutputFilename = System.getenv("DKUINSTALLDIR") + "/resources/GeoLite2City.fgdb.gz";

            File inputMMDB = new File(mmdbInputFilename);
            File outputFGDB = new File(fgdbOutputFilename);
            if (!inputMMDB.isFile()) {
                System.err.println("File doesn't exist: " + inputMMDB.getAbsolutePath());
                return 1;
            }

            System.err.println("Convert GeoLite2 MMDB -> FastGeoIP2 FGDB...");
            System.err.println("MaxMind GeoLite database : " + inputMMDB.getAbsolutePath());
            System.err.println("Output FastGeoIP database : " + outputFGDB.getAbsolutePath());

            FastGeoIP2Builder dbBuilder = new FastGeoIP2Builder(inputMMDB);
            FastGeoIP2 inMemoryDB = dbBuilder.build(new FastGeoIP2Builder.Listener() {
                @Override
                public void progress(int processed) {
                    // Logs only when the count is a multiple of 300000, for example at 300000 and
                    // 600000 processed ranges.
                    if (processed % 300000 == 0)
                        System.err.println("Building FastGeoIP2... " + processed + " IP ranges processed");
                }
            });

            // Keep a copy of the existing database under the first free ".bakN" name
            if (outputFGDB.isFile()) {
                File backup = null;
                int tentative = 0;
                // backup starts null so the loop runs at least once; if .bak1 and .bak2 already
                // exist, it stops at .bak3.
                while (backup == null || backup.exists()) {
                    tentative += 1;
                    backup = new File(fgdbOutputFilename + ".bak" + tentative);
                }

                System.out.println("Backup previous FGDB database to " + backup.getAbsolutePath());
                FileUtils.copyFile(outputFGDB, backup);
            }

            // Save the new db file.
            DKUFileUtils.forceDelete(outputFGDB);
            inMemoryDB.saveToFile(outputFGDB);

            System.err.println("FastGeoIP2 database built successfully !");
            // Integer division rounds down, so a file under 1024 bytes reports 0KB.
            System.err.println("Database size (on disk) : " + (outputFGDB.length() / 1024) + "KB");
            return 0;
        } else {
            System.err.println("DKUINSTALLDIR is not defined");
            return 1;
        }
    }
}
