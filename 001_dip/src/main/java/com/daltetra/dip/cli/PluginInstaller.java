/*
 * Installs a plug-in zip in three steps. It extracts the zip to a temporary folder next to
 * plugins/installed and finds plugin.json at its root or inside a lone top-level folder. It then
 * checks the id and moves that root to plugins/installed/<id>. An installed plug-in with the same
 * id is refused unless updating; when updating, the version change is logged and the old folder
 * deleted first. The temporary folder is deleted in a finally block, whether the install succeeds
 * or fails.
 */
package com.daltetra.dip.cli;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.plugins.PluginVersionUtils;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a plug-in zip into the data folder: {@code plugins/installed/<id>/}, where {@code <id>} comes
 * from the {@code plugin.json} at the root of the zip (or of its single top folder).
 */
public class PluginInstaller {
    private static final DKULogger logger = DKULogger.getLogger(PluginInstaller.class);

    /** The fields of plugin.json the installer reads */
    static class PluginDesc {
        String id;
        String version;
        Meta meta;

        static class Meta {
            String label;
        }
    }

    /**
     * @param expectedPluginId when not null, the id plugin.json must have
     * @param isUpdate         replace an installed plug-in with the same id; without it, that is refused
     * @param log              where to log; null for this class's logger
     */
    public static File installFromZip(File zipFile, String expectedPluginId, boolean isUpdate, DKULogger log) throws IOException {
        if (log == null) log = logger;
        // The zip must be a regular file, so a folder or missing path fails before any folder is
        // created.
        if (!zipFile.isFile()) {
            throw new IOException("Plugin zip not found: " + zipFile.getAbsolutePath());
        }
        File pluginsFolder = ApplicationConfigurator.getFile("plugins/installed");
        Files.createDirectories(pluginsFolder.toPath());
        // The extraction folder sits in the parent of plugins/installed, not inside it, so a
        // half-extracted zip never shows up as an installed plug-in.
        Path tmp = Files.createTempDirectory(pluginsFolder.getParentFile().toPath(), ".install-");
        try {
            unzip(zipFile, tmp);
            Path root = tmp;
            File[] top = tmp.toFile().listFiles();
            // When plugin.json is not at the top and the only top entry is a directory, that
            // directory becomes the root; for example, a zip holding only myplugin/plugin.json
            // gives root tmp/myplugin.
            if (!tmp.resolve("plugin.json").toFile().isFile() && top != null && top.length == 1 && top[0].isDirectory()) {
                root = top[0].toPath();
            }
            File descFile = root.resolve("plugin.json").toFile();
            if (!descFile.isFile()) {
                throw new IOException("Invalid plugin zip: no plugin.json in " + zipFile.getName());
            }
            PluginDesc desc = JSON.parseFile(descFile, PluginDesc.class);
            // The id becomes a folder name under plugins/installed, so only letters, digits,
            // underscore, dot and dash are allowed, and a leading dot is refused, which also rules
            // out "." and "..".
            if (desc == null || desc.id == null || !desc.id.matches("[A-Za-z0-9_.-]+") || desc.id.startsWith(".")) {
                throw new IOException("Invalid plugin.json: missing or invalid id");
            }
            if (expectedPluginId != null && !expectedPluginId.equals(desc.id)) {
                throw new IOException("Expected plugin " + expectedPluginId + " but the zip holds " + desc.id);
            }

            File target = new File(pluginsFolder, desc.id);
            if (target.exists()) {
                // Read before the refusal so the error can name the installed version; it is null
                // when the old plugin.json is missing or unreadable.
                String installedVersion = installedVersion(target);
                if (!isUpdate) {
                    throw new IOException("Plugin " + desc.id + " is already installed (version " + installedVersion + "), use -u to update it");
                }
                logVersionChange(log, desc, installedVersion);
                // The old folder must go before the move, because Files.move without options fails
                // when the target already exists.
                DKUFileUtils.forceDelete(target);
            }
            Files.move(root, target.toPath());
            log.info("Installed plugin " + desc.id + " version " + desc.version + " in " + target.getAbsolutePath());
            return target;
        } finally {
            // Runs on success and on failure alike, removing whatever remains of the extraction.
            DKUFileUtils.forceDelete(tmp.toFile());
        }
    }

    /**
     * Any failure to read the installed descriptor yields null rather than aborting the install,
     * since the version only feeds messages.
     */
    private static String installedVersion(File installed) {
        try {
            PluginDesc d = JSON.parseFile(new File(installed, "plugin.json"), PluginDesc.class);
            return d == null ? null : d.version;
        } catch (Exception e) {
            return null;
        }
    }

    private static void logVersionChange(DKULogger log, PluginDesc desc, String installedVersion) {
        // Without both versions no direction can be told, so the change is logged as a plain
        // replacement.
        if (installedVersion == null || desc.version == null) {
            log.info("Replacing installed plugin " + desc.id);
            return;
        }
        try {
            int cmp = PluginVersionUtils.comparePluginVersion(desc.version, installedVersion);
            // A negative comparison is logged as a downgrade warning; zero or positive is logged
            // as an update.
            if (cmp < 0) {
                log.warn("Downgrading plugin " + desc.id + " from " + installedVersion + " to " + desc.version);
            } else {
                log.info("Updating plugin " + desc.id + " from " + installedVersion + " to " + desc.version);
            }
        } catch (NumberFormatException e) {
            log.info("Replacing plugin " + desc.id + " version " + installedVersion + " with " + desc.version);
        }
    }

    /** Extracts every entry under dest; an entry that would land outside it is refused (zip slip). */
    private static void unzip(File zipFile, Path dest) throws IOException {
        Path destNorm = dest.toAbsolutePath().normalize();
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zipFile.toPath()))) {
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                // Each name is resolved against the normalized destination and normalized again,
                // so "../x" or an absolute name lands outside destNorm and is refused; a name
                // resolving to the destination itself is refused too.
                Path out = destNorm.resolve(e.getName()).normalize();
                if (!out.startsWith(destNorm) || out.equals(destNorm)) {
                    throw new IOException("Invalid plugin zip: entry outside the plugin folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created here because a zip need not list directory
                    // entries before the files inside them.
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry from the stream; without options it fails when
                    // the file exists, so a duplicate entry name aborts the install.
                    Files.copy(zis, out);
                }
            }
        }
    }
}
