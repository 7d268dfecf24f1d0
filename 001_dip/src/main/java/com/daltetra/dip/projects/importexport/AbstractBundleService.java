/*
 * Locates bundle archives for one node kind and activates them into a project. Subclasses supply
 * only the node kind, which picks the folder getBundleArchive looks in. activateBundle_NT reads
 * the zip and takes the bundle id from the manifest entry. Inside one write transaction it copies
 * each JSON file under the project-config prefix into the project's configuration, then stores
 * that id as the project's active bundle. The prefix and the manifest name come from
 * ProjectBundleExporter and ExportedProject, so activation reads the same layout the exporter
 * writes.
 */
package com.daltetra.dip.projects.importexport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.springframework.beans.factory.annotation.Autowired;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.dip.dao.ProjectsDAO;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.DKUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * The bundles of a node: archives kept in {@code DIP_HOME/bundles/<node kind>/<projectKey>/<bundleId>.zip},
 * and their activation, which puts a bundle's configuration files into a project.
 */
public abstract class AbstractBundleService {
    private static final DKULogger logger = DKULogger.getLogger("dku.bundles");

    @Autowired
    private TransactionService transactionService;

    @Autowired
    private ProjectsDAO projectsDAO;

    public static class BundleActivationOptions {
        /** Whether a file the project already has is replaced by the bundle's */
        public boolean replaceExistingFiles = true;
    }

    /** "design" or "automation" */
    protected abstract String getNodeKind();

    /**
     * Resolves bundles/<node kind>/<projectKey>/<bundleId>.zip through getWithin; for example,
     * automation, PRJ and v3 give bundles/automation/PRJ/v3.zip. A missing or non-regular file
     * raises NotFoundException instead of returning a path.
     */
    public File getBundleArchive(String projectKey, String bundleId) throws IOException {
        File folder = ApplicationConfigurator.getFile("bundles/" + getNodeKind());
        File archive = DKUFileUtils.getWithin(folder, projectKey + "/" + bundleId + ".zip");
        if (!archive.isFile()) {
            throw new NotFoundException(String.format("Bundle '%s' of project %s not found", bundleId, projectKey));
        }
        return archive;
    }

    /**
     * Writes the JSON configuration files of the bundle (all but the project's params.json, which
     * the project keeps) into the project's configuration, and records the bundle as the project's
     * active one. Opens its own transaction.
     */
    public void activateBundle_NT(AuthCtx owner, String projectKey, File bundleArchive, BundleActivationOptions options,
                                  DKUtils.SmartLogTailBuilder logTail) throws IOException {
        // Stays null when the archive has no manifest entry, and in that case the project's active
        // bundle id is saved as null.
        String bundleId = null;
        int written = 0;
        // The zip and the transaction are closed together when the block ends; any exception from
        // an entry skips the commitV call at the end.
        try (ZipFile zf = new ZipFile(bundleArchive); RWTransaction t = transactionService.beginWriteAsLoggedInUser(owner)) {
            // The writes below go through the write transaction reference retrieved from the
            // context after t was begun.
            RWTransactionRef tr = TransactionContext.retrieveWrite();
            // The project is loaded before the entries are read so that its bundle settings can be
            // updated once all files are written.
            SerializedProject project = projectsDAO.getMandatory(projectKey);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                String name = e.getName();
                // The manifest can sit at any position in the zip, and its bundleId is kept
                // whatever the entry order is; files are written as they are met.
                if (name.equals(ExportedProject.MANIFEST_PATH)) {
                    try (InputStream is = zf.getInputStream(e)) {
                        bundleId = JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("bundleId").getAsString();
                    }
                    continue;
                }
                // Only files under project_config/ become project files; directories and every
                // other entry are ignored.
                if (e.isDirectory() || !name.startsWith(ProjectBundleExporter.PROJECT_CONFIG_PREFIX)) {
                    continue;
                }
                String rel = name.substring(ProjectBundleExporter.PROJECT_CONFIG_PREFIX.length());
                // The target project keeps its own params.json, which is never overwritten by the
                // bundle's.
                if (rel.equals("params.json")) {
                    continue;
                }
                // Non-JSON files are reported in the log tail but not copied, because copying goes
                // through writeObject with parsed JSON.
                if (!rel.endsWith(".json")) {
                    logTail.appendLine("Skipped non-JSON file " + rel);
                    continue;
                }
                // The target mirrors the entry path: project_config/recipes/a.json becomes
                // projects/<projectKey>/recipes/a.json.
                RelFile target = RelFile.global("projects", projectKey, rel);
                // When replaceExistingFiles is false, files the project already has are left
                // untouched and are not counted.
                if (!options.replaceExistingFiles && tr.exists(target)) {
                    continue;
                }
                try (InputStream is = zf.getInputStream(e)) {
                    // Content is parsed before it is written, so a malformed JSON entry throws and
                    // stops activation before the commit.
                    JsonElement content = JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8));
                    tr.writeObject(target, content);
                    written++;
                }
            }
            // The active bundle is set even when no file was written.
            project.bundleContainerSettings.activeBundleId = bundleId;
            projectsDAO.save(project);
            t.commitV("Activated bundle %s in project %s", bundleId, projectKey);
        }
        // This line is only reached after the try block completes, so only a committed activation
        // is logged.
        logger.infoV("Activated bundle %s in project %s: %d files", bundleId, projectKey, written);
        logTail.appendLine(String.format("Activated bundle %s in project %s: %d files", bundleId, projectKey, written));
    }
}
