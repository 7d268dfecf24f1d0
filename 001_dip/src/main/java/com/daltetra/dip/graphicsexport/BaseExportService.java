package com.daltetra.dip.graphicsexport;

import com.daltetra.dip.futures.FutureResponse;
import com.daltetra.dip.futures.FutureService;
import com.daltetra.dip.futures.SimpleFutureThread;
import com.daltetra.dip.graphicsexport.model.BaseExport;
import com.daltetra.dip.graphicsexport.model.ExportFormat;
import com.daltetra.dip.graphicsexport.model.ExportResult;
import com.daltetra.dip.security.AuthCtx;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs exports of one kind (E, in format F, enriched as EE) as futures.
 */
public abstract class BaseExportService<E extends BaseExport, F extends ExportFormat, EE> {
    @Autowired
    protected FutureService futureService;

    /** The work of one export; it checks the user's rights before it starts. */
    protected abstract SimpleFutureThread<ExportResult> newFutureThread(AuthCtx user, E export) throws Exception;

    /** Runs the export and waits for its end; a failed export throws. */
    public ExportResult exportAndWait(AuthCtx user, E export) throws Exception {
        FutureResponse<ExportResult> response = futureService.waitForFinalResponse(
                futureService.runFuture(newFutureThread(user, export), 0, new TypeToken<FutureResponse<ExportResult>>() {}));
        if (!response.hasResult || response.result == null) {
            throw new IOException("Export failed: " + response.errorMessage);
        }
        return response.result;
    }
}
