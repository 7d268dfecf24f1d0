/*
 * Runs one project standards check as a child Python process and turns its output into a
 * CheckResultResponse. runCheck builds a JSON payload from the request: the code file path, the
 * check and plug-in configuration, the temporary and source project keys, and the configuration
 * folder. It starts the interpreter on the runner found by findRunner, with the plug-in folder as
 * the working directory. The payload is written to standard input while a background task reads
 * standard output, and the trimmed output is parsed after the process exits. The process is killed
 * whenever runCheck returns or throws.
 */
package com.daltetra.dip.projectstandards;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.projectstandards.component.PythonPluginProjectStandardsService;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.Params;
import com.google.gson.JsonObject;

/**
 * Runs checks in Python: one process per check, running the runner module
 * ({@code dku.projectstandards.runner}, default {@code stubs/python/project_standards_check_runner.py}
 * found from the working folder up) with {@code dku.python.bin} (default {@code python3}). The
 * request goes to the process's standard input as JSON, the answer comes back on its standard
 * output as JSON ({@link CheckResultResponse}).
 */
@Service
public class ProjectStandardsKernelPool {
    private static final DKULogger logger = DKULogger.getLogger("dku.projectStandards.kernels");
    /**
     * When no runner path is configured, this path is tried against the working folder and then
     * against each of its parents.
     */
    static final String RUNNER_RELATIVE_PATH = "stubs/python/project_standards_check_runner.py";

    /** The answer of a run: a result, or the error the Python side met. */
    public static class CheckResultResponse {
        public ProjectStandardsCheckRunResult checkRunResult;
        public String error;
    }

    /**
     * A configured path is returned without checking that it exists. Otherwise, with a working
     * folder of /a/b, it tries /a/b/stubs/..., then /a/stubs/..., then /stubs/..., and throws
     * IllegalStateException when none of them is a file.
     */
    static File findRunner() {
        String configured = ApplicationConfigurator.getParams().getParam("dku.projectstandards.runner");
        if (configured != null) {
            return new File(configured);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, RUNNER_RELATIVE_PATH);
            if (f.isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("Project standards check runner not found (" + RUNNER_RELATIVE_PATH + "), set dku.projectstandards.runner");
    }

    /**
     * Runs the check and answers its result; a {@link TimeoutException} (the process is killed) when
     * it takes more than {@code timeoutMinutes}.
     */
    public CheckResultResponse runCheck(ProjectStandardsCheckRunRequest request, long timeoutMinutes) throws IOException, InterruptedException, TimeoutException {
        // A request that asks for a container configuration is refused before any process starts.
        if (StringUtils.isNotEmpty(request.projectParams.containerConfName)) {
            throw new IllegalStateException("Container execution (" + request.projectParams.containerConfName + ") is not available on this instance");
        }
        File pluginFolder = new File(PythonPluginProjectStandardsService.getInstalledPluginsFolder(), request.getPluginId());
        JsonObject payload = new JsonObject();
        payload.addProperty("codeFile", new File(pluginFolder, request.codeFileRelativePath).getAbsolutePath());
        // Missing check params or plug-in settings are sent as empty objects, so the runner always
        // receives both keys.
        payload.add("config", request.checkParams == null ? new JsonObject() : request.checkParams);
        payload.add("pluginConfig", request.pluginParams == null || request.pluginParams.pluginSettings == null
                ? new JsonObject() : request.pluginParams.pluginSettings.config);
        payload.addProperty("projectKey", request.projectParams.temporaryProjectKey);
        payload.addProperty("originalProjectKey", request.projectParams.sourceProjectKey);
        // Points at the temporary project's configuration folder, while originalProjectKey names
        // the source project.
        payload.addProperty("projectConfigFolder", ApplicationConfigurator.getFile("config/projects/" + request.projectParams.temporaryProjectKey).getAbsolutePath());

        Params params = ApplicationConfigurator.getParams();
        // findRunner is resolved on each call, so a changed configuration applies from the next
        // check on.
        ProcessBuilder pb = new ProcessBuilder(List.of(params.getParam("dku.python.bin", "python3"), findRunner().getAbsolutePath()));
        pb.directory(pluginFolder);
        // Standard error is inherited rather than piped, so it cannot fill a buffer and block the
        // child.
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process p = pb.start();
        try {
            // Output is drained concurrently, started before the payload is written. Reading only
            // after waitFor could deadlock once the child fills its stdout pipe.
            CompletableFuture<String> out = CompletableFuture.supplyAsync(() -> {
                try {
                    return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            // Closing stdin tells the runner that its input is complete.
            try (OutputStream os = p.getOutputStream()) {
                os.write(JSON.json(payload).getBytes(StandardCharsets.UTF_8));
            }
            // On timeout the TimeoutException propagates and the finally block kills the process.
            if (!p.waitFor(timeoutMinutes, TimeUnit.MINUTES)) {
                throw new TimeoutException("Check " + request.check.id + " did not finish within " + timeoutMinutes + " minutes");
            }
            String answer;
            try {
                answer = out.get().trim();
            } catch (ExecutionException e) {
                // getCause yields the RuntimeException that wraps the reader's IOException, and it
                // is rethrown as the cause of a new IOException.
                throw new IOException("Failed to read the answer of the check runner", e.getCause());
            }
            // Empty output after exit is reported with the exit code; non-empty output is parsed
            // whatever the exit code was.
            if (answer.isEmpty()) {
                throw new IOException("The check runner exited with code " + p.exitValue() + " without answering");
            }
            logger.debugV("Check %s answered %s", request.check.id, answer);
            return JSON.parse(answer, CheckResultResponse.class);
        } finally {
            // Also runs after a normal exit, where the process has already ended.
            p.destroyForcibly();
        }
    }
}
