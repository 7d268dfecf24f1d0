/*
 * Packs one project's configuration folder into a bundle zip whose layout
 * AbstractBundleService.activateBundle_NT reads back. The constructor only captures the inputs.
 * export checks that the project exists and that the output may be written, then builds the
 * manifest and lists every regular file under the project folder. It writes the manifest entry
 * first, then each non-excluded file under the project_config/ prefix.
 */
package com.daltetra.dip.projects.importexport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nullable;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.projects.importexport.model.BundleExporterSettings;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

/**
 * Writes a bundle of a project: a zip with the project's configuration files under
 * {@code project_config/} and the manifest {@link ExportedProject#MANIFEST_PATH}. Reads the files
 * directly (no transaction).
 */
public class ProjectBundleExporter {
    private static final DKULogger logger = DKULogger.getLogger("dku.bundles.export");
    /**
     * Activation strips this prefix to map entries back to project paths, so exporter and
     * activation must agree on it.
     */
    public static final String PROJECT_CONFIG_PREFIX = "project_config/";

    private final AuthCtx authCtx;
    private final BundleExporterSettings settings;
    private final String description;
    private final ExportedProject.ExportUserInfo exportUserInfo;
    private final String projectKey;
    private final String bundleId;
    private final String previousBundleId;
    private final String targetNodeId;
    private final String publishedBy;
    private final File outputArchive;
    private final boolean overwrite;

    public ProjectBundleExporter(AuthCtx authCtx, BundleExporterSettings settings, @Nullable String description,
                                 ExportedProject.ExportUserInfo exportUserInfo, String projectKey, String bundleId,
                                 @Nullable String previousBundleId, @Nullable String targetNodeId, @Nullable String publishedBy,
                                 File outputArchive, boolean overwrite) {
        this.authCtx = authCtx;
        this.settings = settings;
        this.description = description;
        this.exportUserInfo = exportUserInfo;
        this.projectKey = projectKey;
        this.bundleId = bundleId;
        this.previousBundleId = previousBundleId;
        this.targetNodeId = targetNodeId;
        this.publishedBy = publishedBy;
        this.outputArchive = outputArchive;
        this.overwrite = overwrite;
    }

    /**
     * Throws NotFoundException when params.json is absent, and IllegalArgumentException when the
     * archive exists and overwrite is false; both checks run before anything is written.
     */
    public void export() throws IOException {
        File projectFolder = ApplicationConfigurator.getFile("config/projects/" + projectKey);
        if (!new File(projectFolder, "params.json").isFile()) {
            throw new NotFoundException("Project does not exist: " + projectKey);
        }
        if (outputArchive.exists() && !overwrite) {
            throw new IllegalArgumentException("Bundle archive already exists: " + outputArchive);
        }
        ExportedProject manifest = new ExportedProject();
        manifest.projectKey = projectKey;
        manifest.bundleId = bundleId;
        manifest.description = description;
        manifest.previousBundleId = previousBundleId;
        manifest.targetNodeId = targetNodeId;
        manifest.publishedBy = publishedBy;
        // Milliseconds since the epoch at the moment of export.
        manifest.exportedOn = System.currentTimeMillis();
        manifest.exportedBy = exportUserInfo;
        // Only the login is filled from the auth context; a null displayName is kept as given. The
        // ExportUserInfo object passed in is modified in place.
        if (manifest.exportedBy.login == null) {
            manifest.exportedBy.login = authCtx.getAssociatedDSSUserOrIdentifier();
        }

        List<Path> files;
        // The stream from Files.walk holds directory handles and must be closed, hence the try.
        // Sorting the paths gives a stable entry order across exports.
        try (Stream<Path> s = Files.walk(projectFolder.toPath())) {
            files = s.filter(Files::isRegularFile).sorted().toList();
        }
        // Parent folders are created so that exporting into a folder that does not exist yet does
        // not fail.
        DKUFileUtils.mkdirsParent(outputArchive);
        // With overwrite true, newOutputStream truncates the existing archive and writes over it.
        try (OutputStream os = Files.newOutputStream(outputArchive.toPath()); ZipOutputStream zos = new ZipOutputStream(os)) {
            zos.putNextEntry(new ZipEntry(ExportedProject.MANIFEST_PATH));
            zos.write(JSON.pretty(manifest).getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            for (Path p : files) {
                // Separators are turned into '/' so entry names and exclusion matching do not
                // depend on the platform; for example, recipes\a.json on Windows becomes
                // recipes/a.json.
                String rel = projectFolder.toPath().relativize(p).toString().replace(File.separatorChar, '/');
                // Exclusions match exact relative paths, not patterns or whole folders.
                if (settings.excludedConfigFiles.contains(rel)) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(PROJECT_CONFIG_PREFIX + rel));
                // Files are copied as raw bytes, while activation reparses them as JSON.
                Files.copy(p, zos);
                zos.closeEntry();
            }
        }
        logger.infoV("Exported bundle %s of project %s (%d files) to %s", bundleId, projectKey, files.size(), outputArchive);
    }
}
