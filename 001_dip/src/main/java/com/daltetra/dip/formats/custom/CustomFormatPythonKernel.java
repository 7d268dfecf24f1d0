package com.daltetra.dip.formats.custom;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.io.LogTailProvider;
import com.daltetra.dip.io.SecretProtectedKernelLink;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Python process that runs a plug-in format's code: module {@value #PYTHON_MODULE}, found on the
 * Python path of the setting {@code dku.python.path} (the stand-in is in {@code stubs/python}), with the
 * plug-in's python-lib folder. It connects back to the link's port with the link's secret. The Python
 * executable is the code env's, or {@code dku.python.bin} (python3) for the built-in env.
 */
public class CustomFormatPythonKernel implements LogTailProvider {
    public static final String PYTHON_MODULE = "daltetra.customformats.server";
    private static final DKULogger logger = DKULogger.getLogger("dku.formats.custom.kernel");

    /** The command sent to the kernel: what to do ("write"), the format's code, the schema and settings. */
    public static class PythonCommand {
        public String type;
        public String code;
        public Schema schema;
        public JsonObject config;
        public JsonObject pluginConfig;

        public PythonCommand(String type, String code, Schema schema, JsonObject config, JsonObject pluginConfig) {
            this.type = type;
            this.code = code;
            this.schema = schema;
            this.config = config;
            this.pluginConfig = pluginConfig;
        }
    }

    private final AuthCtx authCtx;
    private final SecretProtectedKernelLink link;
    private final String resourceFolder;
    private final String libFolder;
    private final String projectKey;
    private final String envName;
    private Process process;
    private File logFile;

    public CustomFormatPythonKernel(AuthCtx authCtx, SecretProtectedKernelLink link, String resourceFolder, String libFolder, String projectKey, String envName) {
        this.authCtx = authCtx;
        this.link = link;
        this.resourceFolder = resourceFolder;
        this.libFolder = libFolder;
        this.projectKey = projectKey;
        this.envName = envName;
    }

    private String pythonBin() {
        if (envName == null) {
            return ApplicationConfigurator.getParams().getParam("dku.python.bin", "python3");
        }
        return ApplicationConfigurator.getFile("code-envs/python/" + envName + "/bin/python").getAbsolutePath();
    }

    public void start() throws IOException {
        List<String> path = new ArrayList<>();
        String kernelPath = ApplicationConfigurator.getParams().getParam("dku.python.path");
        if (kernelPath != null) path.add(kernelPath);
        if (libFolder != null) path.add(libFolder);
        ProcessBuilder pb = new ProcessBuilder(pythonBin(), "-u", "-m", PYTHON_MODULE);
        pb.environment().put("PYTHONPATH", String.join(File.pathSeparator, path));
        pb.environment().put("DKU_KERNEL_PORT", String.valueOf(link.getPort()));
        pb.environment().put("DKU_KERNEL_SECRET", link.getSecret());
        if (projectKey != null) pb.environment().put("DKU_CURRENT_PROJECT_KEY", projectKey);
        if (resourceFolder != null) pb.environment().put("DKU_CUSTOM_RESOURCE_FOLDER", resourceFolder);
        logFile = File.createTempFile("custom-format-kernel", ".log");
        logFile.deleteOnExit();
        pb.redirectErrorStream(true).redirectOutput(logFile);
        logger.info("Starting " + PYTHON_MODULE + " with " + pythonBin());
        process = pb.start();
    }

    @Override
    public String getLogTail() {
        if (logFile == null) return "";
        try {
            List<String> lines = Files.readAllLines(logFile.toPath(), StandardCharsets.UTF_8);
            return String.join("\n", lines.subList(Math.max(0, lines.size() - 50), lines.size()));
        } catch (IOException e) {
            return "";
        }
    }

    /** A "process died" error (with its exit code) when the kernel is gone, else e itself. */
    public Exception maybeRethrowAsProcessDied(Exception e) {
        if (process != null) {
            try {
                if (process.waitFor(1, TimeUnit.SECONDS)) {
                    return new IOException("Python process died (exit code " + process.exitValue() + ")\n" + getLogTail(), e);
                }
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
        return e;
    }

    /** Kills the process and waits for it to end. */
    public void killWithoutMercy() throws InterruptedException {
        if (process != null) {
            process.destroyForcibly().waitFor();
        }
    }

    /** Kills the process without waiting; never throws. */
    public void killNoWaitNoException(boolean log) {
        try {
            if (process != null) process.destroyForcibly();
        } catch (RuntimeException e) {
            if (log) logger.warn("Failed to kill the kernel", e);
        }
    }
}
