package com.daltetra.dip.analysis.ml.shared;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.distributed.metrics.ContainerUsageMetrics;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Trains models of a session, one at a time, in one Python process (the training module
 * {@code mltrain.server}, run by {@code dku.python.bin}, default python3, with {@code dku.python.path}
 * as PYTHONPATH). The threads of a session take their models from one shared {@link WorkQueue}.
 * <p>
 * For each model the thread writes one JSON line to the process: {@code {"function", "sessionFolder",
 * "preprocessingFolder", "modelFolder"}}; the process trains it from the session's split and work set
 * files, writes its result files into the model and preprocessing folders, and answers one JSON line
 * {@code {"ok": true|false, "error", "cpuTimeMs", "peakMemoryBytes"}}. The model's
 * {@code train_info.json} goes RUNNING, then DONE, FAILED or ABORTED. The process's error output
 * goes to {@code train-<thread>.log} of the session folder.
 */
public class PRNSTrainThread extends Thread {

    /** The models of a session not yet taken by a thread, in work set order. */
    public static class WorkQueue {
        private final Deque<WorkSet.ModelingSet> pending = new ArrayDeque<>();

        public WorkQueue(WorkSet ws) {
            for (WorkSet.PreprocessingSet pps : ws.preprocessingSets) {
                pending.addAll(pps.modelingSets);
            }
        }

        synchronized WorkSet.ModelingSet next() {
            return pending.poll();
        }

        /** Takes out the listed models (all of them for null) and returns them. */
        synchronized List<WorkSet.ModelingSet> remove(List<FullModelId> ids) {
            List<WorkSet.ModelingSet> ret = new ArrayList<>();
            for (Iterator<WorkSet.ModelingSet> it = pending.iterator(); it.hasNext(); ) {
                WorkSet.ModelingSet ms = it.next();
                if (ids == null || ids.contains(ms.fullId)) {
                    ret.add(ms);
                    it.remove();
                }
            }
            return ret;
        }
    }

    public static final String PYTHON_MODULE = "mltrain.server";

    private final WorkQueue queue;
    private final File sessionFolder;
    private final String pythonFunction;
    private final Map<String, String> forcedEnvVars;
    private final ContainerUsageMetrics metrics = new ContainerUsageMetrics();

    private Process process;
    private volatile WorkSet.ModelingSet current;
    private volatile boolean aborted;
    private volatile boolean currentAborted;

    public PRNSTrainThread(WorkQueue queue, File sessionFolder, String pythonFunction, Map<String, String> forcedEnvVars) {
        this.queue = queue;
        this.sessionFolder = sessionFolder;
        this.pythonFunction = pythonFunction;
        this.forcedEnvVars = forcedEnvVars;
    }

    public static void abort(List<PRNSTrainThread> threads) {
        for (PRNSTrainThread t : threads) {
            t.abort();
        }
    }

    public static void join(List<PRNSTrainThread> threads) throws InterruptedException {
        for (PRNSTrainThread t : threads) {
            t.join();
        }
    }

    /** Stops the thread: its process is killed and no model waiting in the queue is trained. */
    public void abort() {
        aborted = true;
        markAborted(queue.remove(null));
        killProcess();
    }

    /** Drops the listed models: those waiting are not trained, the one in training is stopped. */
    public void partialAbort(List<FullModelId> fullModelIds) throws IOException {
        markAborted(queue.remove(fullModelIds));
        WorkSet.ModelingSet ms = current;
        if (ms != null && fullModelIds.contains(ms.fullId)) {
            currentAborted = true;
            killProcess();
        }
    }

    /** The pid of the running Python process, 0 when there is none. */
    public synchronized int getWorkingPid() {
        return process != null && process.isAlive() ? (int) process.pid() : 0;
    }

    public ContainerUsageMetrics getContainerUsageMetrics() {
        return metrics;
    }

    public List<FullModelId> getCurrentFullModelIds() {
        WorkSet.ModelingSet ms = current;
        return ms == null ? Collections.emptyList() : Collections.singletonList(ms.fullId);
    }

    @Override
    public void run() {
        BufferedReader in = null;
        Writer out = null;
        try {
            WorkSet.ModelingSet ms;
            while (!aborted && (ms = queue.next()) != null) {
                current = ms;
                currentAborted = false;
                ModelStateHelper.setState(ms.fullId, ModelTrainInfo.State.RUNNING, null);
                if (in == null) {
                    startProcess();
                    in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                    out = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
                }
                String reply = null;
                try {
                    out.write(command(ms).toString() + "\n");
                    out.flush();
                    reply = in.readLine();
                } catch (IOException e) {
                    logger.info("Training process lost: " + e.getMessage());
                }
                if (reply == null) {
                    // The process ended (killed by an abort, or crashed): the next model gets a new one.
                    int code = waitForEnd();
                    in = null;
                    out = null;
                    if (aborted || currentAborted) {
                        ModelStateHelper.setState(ms.fullId, ModelTrainInfo.State.ABORTED, null);
                    } else {
                        ModelStateHelper.setState(ms.fullId, ModelTrainInfo.State.FAILED, "Training process ended with code " + code);
                    }
                } else {
                    JsonObject r = JsonParser.parseString(reply).getAsJsonObject();
                    if (r.has("cpuTimeMs")) metrics.cpuTimeMs = r.get("cpuTimeMs").getAsLong();
                    if (r.has("peakMemoryBytes")) metrics.peakMemoryBytes = r.get("peakMemoryBytes").getAsLong();
                    if (r.get("ok").getAsBoolean()) {
                        ModelStateHelper.setState(ms.fullId, ModelTrainInfo.State.DONE, null);
                    } else {
                        ModelStateHelper.setState(ms.fullId, ModelTrainInfo.State.FAILED, r.get("error").getAsString());
                    }
                }
                current = null;
            }
        } catch (Exception e) {
            logger.error("Training thread failed", e);
            WorkSet.ModelingSet ms = current;
            if (ms != null) {
                try {
                    ModelStateHelper.setState(ms.fullId, ModelTrainInfo.State.FAILED, String.valueOf(e.getMessage()));
                } catch (IOException ioe) {
                    logger.error("Could not mark " + ms.fullId + " as failed", ioe);
                }
            }
            current = null;
        } finally {
            if (out != null) {
                try {
                    // End of input: the process exits.
                    out.close();
                } catch (IOException e) {
                    logger.info("Training process already gone");
                }
                waitForEnd();
            }
        }
    }

    private JsonObject command(WorkSet.ModelingSet ms) {
        JsonObject c = new JsonObject();
        c.addProperty("function", pythonFunction);
        c.addProperty("sessionFolder", sessionFolder.getAbsolutePath());
        c.addProperty("preprocessingFolder", ms.fullId.getPreprocessingFolder().getAbsolutePath());
        c.addProperty("modelFolder", ms.fullId.getModelFolder().getAbsolutePath());
        return c;
    }

    private static ProcessBuilder processBuilder(Map<String, String> forcedEnvVars) {
        ProcessBuilder pb = new ProcessBuilder(ApplicationConfigurator.getParams().getParam("dku.python.bin", "python3"), "-u", "-m", PYTHON_MODULE);
        String pythonPath = ApplicationConfigurator.getParams().getParam("dku.python.path");
        if (pythonPath != null) {
            pb.environment().put("PYTHONPATH", pythonPath);
        }
        pb.environment().putAll(forcedEnvVars);
        return pb;
    }

    /**
     * Runs one command (e.g. {@code {"function": "evaluate", ...}}) in a process of its own and
     * returns its answer line; the process's error output goes to the log file.
     */
    public static JsonObject runCommand(Object command, File log) throws IOException, InterruptedException {
        DKUFileUtils.mkdirsParent(log);
        Process p = processBuilder(Map.of()).redirectError(ProcessBuilder.Redirect.appendTo(log)).start();
        try (Writer out = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
            out.write(JSON.json(command) + "\n");
        }
        String reply;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            reply = in.readLine();
        }
        int code = p.waitFor();
        if (reply == null) {
            throw new IOException("The Python process ended with code " + code + " without answering, see " + log);
        }
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    private synchronized void startProcess() throws IOException {
        ProcessBuilder pb = processBuilder(forcedEnvVars);
        File log = new File(sessionFolder, "train-" + getName() + ".log");
        pb.redirectError(ProcessBuilder.Redirect.appendTo(log));
        process = pb.start();
        if (aborted || currentAborted) {
            process.destroyForcibly();
        }
        logger.info("Started training process " + process.pid() + " for " + sessionFolder);
    }

    private synchronized void killProcess() {
        if (process != null) {
            process.destroyForcibly();
        }
    }

    private int waitForEnd() {
        Process p;
        synchronized (this) {
            p = process;
        }
        try {
            return p.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static void markAborted(List<WorkSet.ModelingSet> sets) {
        for (WorkSet.ModelingSet ms : sets) {
            try {
                ModelStateHelper.setState(ms.fullId, ModelTrainInfo.State.ABORTED, null);
            } catch (IOException e) {
                logger.error("Could not mark " + ms.fullId + " as aborted", e);
            }
        }
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.analysis.ml.train");
}
