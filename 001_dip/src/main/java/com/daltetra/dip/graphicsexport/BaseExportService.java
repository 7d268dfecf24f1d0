package com.daltetra.dip.graphicsexport;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.futures.FuturePayload;
import com.daltetra.dip.futures.FutureProgress;
import com.daltetra.dip.futures.FutureProgressState;
import com.daltetra.dip.futures.FutureResponse;
import com.daltetra.dip.futures.FutureService;
import com.daltetra.dip.futures.SimpleFutureThread;
import com.daltetra.dip.graphicsexport.model.BaseExport;
import com.daltetra.dip.graphicsexport.model.EnrichedExport;
import com.daltetra.dip.graphicsexport.model.ExportFormat;
import com.daltetra.dip.graphicsexport.model.ExportResult;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.PermissionsService;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.server.notifications.HrefContext;
import com.daltetra.dip.server.services.InternalAPIKeysService;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Exports pages of the instance through a headless browser, as a future: the browser script writes raw
 * files (into {@code exports/<exportId>/raw}), then they are post-processed into the final file
 * ({@code exports/<exportId>/final}). The browser reaches the instance at {@code dku.graphicsexport.rootUrl}
 * (default http://127.0.0.1:DKU_BACKEND_PORT/), with an internal API key of the user, revoked at the end.
 */
public abstract class BaseExportService<E extends BaseExport, F extends ExportFormat, EE extends EnrichedExport> {
    @Autowired private FutureService futureService;
    @Autowired private PermissionsService permissionsService;
    @Autowired private InternalAPIKeysService internalAPIKeysService;

    protected abstract ExportFutureThread newFutureThread(AuthCtx user, E export) throws IOException, DKUSecurityException;

    protected abstract F newExportFormat();

    protected abstract EE checkAndEnrichExport(E export, HrefContext hrefContext, boolean browserSandBoxing) throws IOException;

    /** Checks that the user holds the privilege on the export's project, then checks and completes the export. */
    protected EE checkAndEnrichExport(AuthCtx user, E export, Privileges.ProjectLevelPrivilegeType privilege) throws IOException, DKUSecurityException {
        try (Transaction t = ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), user.getIdentifier())) {
            permissionsService.checkProjectPrivileges(user, export.projectKey, privilege);
        }
        if (export.exportFormat == null) {
            export.exportFormat = newExportFormat();
        }
        String rootUrl = ApplicationConfigurator.getParams().getParam("dku.graphicsexport.rootUrl",
                "http://127.0.0.1:" + ApplicationConfigurator.getParams().getParam("dku.backend.port", "11200") + "/");
        boolean sandboxing = ApplicationConfigurator.getParams().getBoolParam("dku.graphicsexport.browserSandboxing", true);
        return checkAndEnrichExport(export, new HrefContext(rootUrl), sandboxing);
    }

    /** Runs the export to its end and gives its file. */
    public ExportResult exportAndWait(AuthCtx user, E export) throws Exception {
        return export(user, export).result;
    }

    /** Runs the export to its end, with its progress and log; its failure is thrown back. */
    public FutureResponse<ExportResult> export(AuthCtx user, E export) throws Exception {
        ExportFutureThread thread = newFutureThread(user, export);
        FutureResponse<ExportResult> response = futureService.waitForFinalResponse(
                futureService.runFuture(thread, 0, new TypeToken<FutureResponse<ExportResult>>() {}));
        if (response.errorMessage != null) {
            throw new IOException("Export failed: " + response.errorMessage);
        }
        return response;
    }

    /** The work of one export, in the future's thread. */
    protected abstract class ExportFutureThread extends SimpleFutureThread<ExportResult> {
        protected final EnrichedExport export;

        public ExportFutureThread(AuthCtx user, EnrichedExport export) {
            super(user);
            this.export = export;
        }

        protected abstract String getTitle();

        /** How many pages or items the browser exports: the target of the progress. */
        protected abstract int getExportTargetCount();

        protected abstract File postProcessGeneratedFiles(File rawExportDirectory, File postProcessDirectory, File finalExportDirectory) throws Exception;

        protected abstract void executeScript(InternalAPIKeysService.APIKey key, File rawExportDirectory, FutureProgressState progressState) throws IOException, InterruptedException;

        protected abstract FuturePayload buildExportFuturePayload();

        protected FuturePayload buildExportFuturePayload(String type, String fileType) {
            return FuturePayload.newSimple("export", type + " (" + fileType + ")");
        }

        @Override
        public FuturePayload getPayload() {
            return buildExportFuturePayload();
        }

        @Override
        protected ExportResult compute() throws Exception {
            ExportResult result = new ExportResult();
            result.exportId = SecretKeyGenerator.generate(12);
            File folder = ApplicationConfigurator.getFile("exports", result.exportId);
            File raw = new File(folder, "raw"), post = new File(folder, "post"), fin = new File(folder, "final");
            for (File f : new File[]{raw, post, fin}) {
                if (!f.mkdirs()) throw new IOException("Cannot create " + f);
            }
            FutureProgressState state = FutureProgress.pushState(getTitle(), getExportTargetCount(), FutureProgressState.StateUnit.FILES);
            InternalAPIKeysService.APIKey key = internalAPIKeysService.create(authCtx);
            try {
                executeScript(key, raw, state);
            } finally {
                internalAPIKeysService.revoke(key);
            }
            result.fileName = postProcessGeneratedFiles(raw, post, fin).getName();
            return result;
        }
    }
}
