/*
 * Collects export placeholders and runs each distinct export once, then gives the resulting
 * exportId to every placeholder that asked for it. registerAndGetResolvedResult groups outputs by
 * their BaseExport in a HashMap, so exports that are equal under equals and hashCode share one
 * executor and one run. The results it returns have no exportId until executeExports runs. All
 * registrations must therefore come before that call.
 */
package com.daltetra.dip.docgen.resolver;

import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.futures.FutureProgress;
import com.daltetra.dip.futures.FutureProgressState;
import com.daltetra.dip.graphicsexport.BaseExportService;
import com.daltetra.dip.graphicsexport.model.BaseExport;
import com.daltetra.dip.graphicsexport.model.ExportResult;
import com.daltetra.dip.security.AuthCtx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ExportOutputExecutor {
    private static final Logger logger = Logger.getLogger("dku.docgen");
    /**
     * Keyed by the export itself; each value holds that export, its service and every resolved
     * result registered for an equal export.
     */
    private final Map<BaseExport, SingleExportExecutor<? extends BaseExport>> exporters = new HashMap<>();
    private final InfoMessage.InfoMessages messages;
    private final AuthCtx authCtx;

    public ExportOutputExecutor(AuthCtx authCtx, InfoMessage.InfoMessages messages){
        this.authCtx = authCtx;
        this.messages = messages;
    }

    public ResolvedResult.Export registerAndGetResolvedResult(final PlaceholderOutput.Export<? extends BaseExport> output, String name){
        BaseExport export = output.getExport();
        ResolvedResult.Export res = output.toResolvedResult(name);
        // computeIfAbsent builds the executor from the first output seen for this export, and
        // later outputs with an equal export only add their result. For example, two placeholders
        // naming the same export give one run, and both receive the same exportId.
        exporters.computeIfAbsent(export, k -> new SingleExportExecutor<>(output)).addResolvedResult(res);
        return res;
    }

    /**
     * Runs each grouped export in turn. When an export fails, a warning naming its placeholders is
     * added, their exportId is not assigned, and the loop goes on. An interruption (the job is
     * cancelled) is thrown back and the remaining exports do not run.
     */
    public void executeExports() throws InterruptedException{
        FutureProgressState exportsProgress = FutureProgress.pushState("Exporting images");
        // The target counts distinct exports, not placeholders; each export adds one increment
        // whether it succeeds or fails.
        exportsProgress.setTarget(exporters.size());
        for(SingleExportExecutor<?> entry : exporters.values()){
            try{
                ExportResult exportResult = entry.executeAndWait();
                // Results are filled in place, and they are the same objects that
                // registerAndGetResolvedResult returned, so callers see the exportId once this
                // loop is done.
                entry.resolvedResults.forEach(result-> result.exportId = exportResult.exportId) ;
            } catch (InterruptedException e){
                throw e;
            } catch (Exception e){
                // For example, results named a and b give "a, b" in the warning details.
                String affectedPlaceholderNames = entry.resolvedResults.stream().map(result->result.name).collect(Collectors.joining(", "));
                InfoMessage errorMessage = InfoMessage.warning("An unexpected error happened while exporting a placeholder", "Affected placeholders: " + affectedPlaceholderNames);
                messages.addMessage(errorMessage);
                logger.warn(errorMessage.title +"\n"+ errorMessage.details, e);
            }
            exportsProgress.increment(1);
        }
        FutureProgress.popState();
    }

    /**
     * Non-static inner class, so executeAndWait can reach the outer authCtx.
     */
    private class SingleExportExecutor<T extends BaseExport>{
        private final T export;
        private final BaseExportService<T, ?, ?> service;
        private final List<ResolvedResult.Export> resolvedResults = new ArrayList<>();

        public SingleExportExecutor(PlaceholderOutput.Export<T> output){
            this.export = output.getExport();
            this.service = output.getExportService();
        }

        public void addResolvedResult(ResolvedResult.Export result){
            resolvedResults.add(result);
        }

        /**
         * Blocks until the service finishes; any exception it throws is caught per export in
         * executeExports.
         */
        public ExportResult executeAndWait() throws Exception{
            return service.exportAndWait(authCtx, export);
        }
    }
}
