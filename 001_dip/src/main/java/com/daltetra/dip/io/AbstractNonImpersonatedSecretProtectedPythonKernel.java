package com.daltetra.dip.io;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.INonImpersonatedKernel;
import com.daltetra.dip.security.process.IsolableProcess;
import com.daltetra.dip.security.process.RegularProcess;
import com.daltetra.dip.utils.DKULogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Python process, run as the backend's own user on behalf of {@code user}, that connects back to its
 * link with the link's secret (DKU_KERNEL_PORT, DKU_KERNEL_SECRET). It runs {@code python -u -m
 * <module>} with the Python path of the setting {@code dku.python.path} and the given libraries; the
 * Python executable is the code env's, or {@code dku.python.bin} (python3) for the built-in env.
 */
public abstract class AbstractNonImpersonatedSecretProtectedPythonKernel<L extends SecretProtectedKernelLink> implements LogTailProvider, INonImpersonatedKernel {
    protected static final DKULogger logger = DKULogger.getLogger("dku.kernels.python");

    protected final AuthCtx user;
    protected final L link;
    private final File runFolder;
    private final String resourceFolder;
    private final Map<String, String> pythonLibs;
    private final String projectKey;
    private final String envName;
    private IsolableProcess process;
    private File logFile;

    /**
     * @param runFolder working folder of the process, null for the backend's
     * @param pythonLibs folders added to the Python path, by name (see makePythonLibs)
     */
    protected AbstractNonImpersonatedSecretProtectedPythonKernel(AuthCtx user, L link, File runFolder, String resourceFolder,
            Map<String, String> pythonLibs, String projectKey, String envName) {
        this.user = user;
        this.link = link;
        this.runFolder = runFolder;
        this.resourceFolder = resourceFolder;
        this.pythonLibs = pythonLibs;
        this.projectKey = projectKey;
        this.envName = envName;
    }

    /** One named library folder (none when the folder is null). */
    protected static Map<String, String> makePythonLibs(String name, String folder) {
        Map<String, String> ret = new LinkedHashMap<>();
        if (folder != null) ret.put(name, folder);
        return ret;
    }

    protected abstract String getPythonModule();

    public L getLink() {
        return link;
    }

    private String pythonBin() {
        if (envName == null) {
            return ApplicationConfigurator.getParams().getParam("dku.python.bin", "python3");
        }
        return ApplicationConfigurator.getFile("code-envs/python/" + envName + "/bin/python").getAbsolutePath();
    }

    public void start() throws DKUSecurityException, IOException, InterruptedException {
        List<String> path = new ArrayList<>();
        String kernelPath = ApplicationConfigurator.getParams().getParam("dku.python.path");
        if (kernelPath != null) path.add(kernelPath);
        path.addAll(pythonLibs.values());
        ProcessBuilder pb = new ProcessBuilder(pythonBin(), "-u", "-m", getPythonModule());
        pb.environment().put("PYTHONPATH", String.join(File.pathSeparator, path));
        pb.environment().put("DKU_KERNEL_PORT", String.valueOf(link.getPort()));
        pb.environment().put("DKU_KERNEL_SECRET", link.getSecret());
        if (resourceFolder != null) pb.environment().put("DKU_CUSTOM_RESOURCE_FOLDER", resourceFolder);
        logFile = File.createTempFile("python-kernel", ".log");
        logFile.deleteOnExit();
        pb.redirectErrorStream(true).redirectOutput(logFile);
        process = createAndStartProcess(pb, GeneralSettingsDAO.CGrouppableProcessType.PYTHON_KERNEL);
    }

    protected IsolableProcess createAndStartProcess(ProcessBuilder pb, GeneralSettingsDAO.CGrouppableProcessType cgrouppableProcessType)
            throws DKUSecurityException, IOException, InterruptedException {
        logger.info("Starting " + getPythonModule() + " (" + cgrouppableProcessType + ") for " + user.getIdentifier()
                + (projectKey == null ? "" : " in " + projectKey) + " with " + pythonBin());
        RegularProcess p = new RegularProcess(pb, runFolder);
        p.start();
        return p;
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

    public boolean isAlive() {
        return process != null && process.isAlive();
    }

    /** Kills the process, closes the link and waits for the process to end. */
    public void kill() throws InterruptedException {
        link.close();
        if (process != null) {
            process.kill();
            process.waitFor();
        }
    }
}
