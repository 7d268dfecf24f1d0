/*
 * The run creates the project ticket, asks the subclass for the code and the resolved settings,
 * makes a temporary folder and a kernel link, then has the subclass build the kernel. The kernel
 * is started, sent one request and read for one answer; it is killed and the folder deleted in a
 * finally block whatever the outcome. The kernel is kept in a volatile field so that abort, called
 * from another thread, can kill it while the run waits.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.io.AbstractImpersonableSecretProtectedPythonKernel;
import com.daltetra.dip.io.BasicKernelLink;
import com.daltetra.dip.plugin.ResultTableDTO;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.utils.DKUtils;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.SmartLogTail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A macro whose code runs in a Python kernel: the kernel (getKernel) gets a project ticket for the caller and a
 * temporary working folder, is sent the code, the project and the resolved settings, and answers the value the
 * code's run returned, read as the descriptor's result type. A failing kernel or code throws
 * DSSRunnableKernelException with the kernel's log tail.
 */
public abstract class AbstractPythonDSSRunnable implements DSSRunnable {
    protected final AuthCtx authCtx;
    protected final String projectKey;
    protected final LoadedRunnable<?> loaded;
    /**
     * Volatile so that abort on another thread sees the kernel run has set; it stays null until
     * run has built one.
     */
    private volatile AbstractImpersonableSecretProtectedPythonKernel<BasicKernelLink> kernel;

    protected AbstractPythonDSSRunnable(AuthCtx authCtx, String projectKey, LoadedRunnable<?> loaded) {
        this.authCtx = authCtx;
        this.projectKey = projectKey;
        this.loaded = loaded;
    }

    protected abstract String getCode();

    /**
     * Subclasses only build the kernel from the link, ticket and folder; run starts it, calls it
     * and kills it.
     */
    protected abstract AbstractImpersonableSecretProtectedPythonKernel<BasicKernelLink> getKernel(BasicKernelLink link, APITicketService.Ticket ticket, File tmpDir) throws IOException;

    protected abstract PluginSettingsResolver.ResolvedSettings getResolvedSettings() throws IOException;

    /** The request the kernel runs. */
    public static class RunRequest {
        public String code;
        public String projectKey;
        public JsonObject config;
        public JsonObject pluginConfig;
    }

    /** The kernel's answer: the returned value, or the error. */
    public static class RunResponse {
        public boolean ok;
        public JsonElement result;
        public String error;
    }

    @Override
    public DSSRunnableResult run() throws Exception {
        APITicketService.Ticket ticket = SpringUtils.getBean(APITicketService.class).createProjectTicket(authCtx, projectKey);
        RunRequest request = new RunRequest();
        request.code = getCode();
        request.projectKey = projectKey;
        PluginSettingsResolver.ResolvedSettings settings = getResolvedSettings();
        request.config = settings.config;
        request.pluginConfig = settings.pluginConfig;
        // A fresh temporary folder for each run, deleted in the finally block below.
        File tmpDir = Files.createTempDirectory("dku-runnable").toFile();
        // The link gets a freshly generated key and the application's port range, and is handed to
        // the kernel before the call goes through it.
        BasicKernelLink link = new BasicKernelLink(SecretKeyGenerator.generate(24), ApplicationConfigurator.getPortRangeParams());
        AbstractImpersonableSecretProtectedPythonKernel<BasicKernelLink> k = getKernel(link, ticket, tmpDir);
        // Published before start, so an abort during start or during the call can already kill the
        // kernel.
        kernel = k;
        try {
            k.start();
            RunResponse response;
            try {
                // Only an IOException from the call is wrapped with the log tail; any other
                // exception passes through as it is.
                response = link.call(request, RunResponse.class);
            } catch (IOException e) {
                throw new DSSRunnableKernelException("Python kernel of the macro failed", e, logTail(k));
            }
            // The kernel answered but the code failed: the kernel's error text goes into the
            // message, with no cause attached.
            if (!response.ok) {
                throw new DSSRunnableKernelException("Python macro failed: " + response.error, null, logTail(k));
            }
            DSSRunnableResult result = new DSSRunnableResult();
            result.type = loaded.desc.resultType;
            result.label = loaded.desc.resultLabel;
            result.logTail = logTail(k);
            // Only a RESULT_TABLE answer is parsed, by turning the JSON element back into text and
            // reading it as a ResultTableDTO; a null or JSON-null result leaves data unset, and
            // other result types keep only type, label and log tail.
            if (result.type == DSSRunnableResult.ResultType.RESULT_TABLE && response.result != null && !response.result.isJsonNull()) {
                result.data = JSON.parse(response.result.toString(), ResultTableDTO.class);
            }
            return result;
        } finally {
            // Runs on success and on every failure above, so no started kernel is left running and
            // the folder is removed.
            k.kill();
            FileUtils.deleteQuietly(tmpDir);
        }
    }

    private static SmartLogTail logTail(AbstractImpersonableSecretProtectedPythonKernel<?> k) {
        DKUtils.SmartLogTailBuilder b = new DKUtils.SmartLogTailBuilder();
        // Splits the kernel's log tail on newlines and feeds each line to the builder.
        for (String line : k.getLogTail().split("\n")) b.appendLine(line);
        return b.get();
    }

    @Override
    public void abort() {
        // The field is read once into a local so the null test and the kill use the same kernel;
        // an abort before run has built one does nothing.
        AbstractImpersonableSecretProtectedPythonKernel<BasicKernelLink> k = kernel;
        if (k != null) {
            try {
                k.kill();
            } catch (InterruptedException e) {
                // Restores the interrupt flag the caught exception cleared, so the calling thread
                // still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
