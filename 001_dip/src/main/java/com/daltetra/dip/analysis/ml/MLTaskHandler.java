package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.AnalysisCoreParams;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.distributed.metrics.ContainerUsageMetrics;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Runs one training session of an ML task. The work set gives each model its place in the session
 * folder ({@link #setWorkSet}); {@link #dispatchWork()} writes what the trainer reads there:
 * <pre>
 * sessions/&lt;session&gt;/&lt;preprocessing&gt;/core_params.json, rpreprocessing_params.json
 * sessions/&lt;session&gt;/&lt;preprocessing&gt;/&lt;model&gt;/rmodeling_params.json, train_info.json
 * </pre>
 */
public abstract class MLTaskHandler<T extends MLTask> {
    protected final AnalysisCoreParams acp;
    protected final MLTaskLoc taskLoc;
    protected final T task;
    protected final String sessionId;
    protected final AuthCtx user;
    protected WorkSet ws;

    public MLTaskHandler(AnalysisCoreParams acp, MLTaskLoc taskLoc, T task, String sessionId, AuthCtx user) {
        this.acp = acp;
        this.taskLoc = taskLoc;
        this.task = task;
        this.sessionId = sessionId;
        this.user = user;
    }

    public abstract void train() throws Exception;

    public abstract void abort();

    public abstract void abort(List<FullModelId> fullModelIdSet) throws IOException;

    public abstract List<Integer> getKernelPids();

    public abstract Map<FullModelId, ContainerUsageMetrics> getContainerUsageMetricsPerModel();

    public WorkSet getWorkSet() {
        return ws;
    }

    /**
     * Takes the session's work and gives each model its id: preprocessing sets are named by their id,
     * or {@code pp1}, {@code pp2}... when it is blank, and their models {@code m1}, {@code m2}...
     */
    public void setWorkSet(WorkSet ws) {
        this.ws = ws;
        for (int i = 0; i < ws.preprocessingSets.size(); i++) {
            WorkSet.PreprocessingSet pps = ws.preprocessingSets.get(i);
            String ppId = preprocessingFolderName(pps, i);
            for (int j = 0; j < pps.modelingSets.size(); j++) {
                pps.modelingSets.get(j).fullId = FullModelId.forAnalysisModel(taskLoc.projectKey, taskLoc.analysisId,
                        taskLoc.mlTaskId, sessionId, ppId, "m" + (j + 1));
            }
        }
    }

    private static String preprocessingFolderName(WorkSet.PreprocessingSet pps, int index) {
        return pps.preprocessingId == null || pps.preprocessingId.isEmpty() ? "pp" + (index + 1) : pps.preprocessingId;
    }

    /** Writes the work set into the session folder, every model pending. */
    protected void dispatchWork() throws IOException {
        Object coreParams = task.buildResolvedCoreParams(taskLoc.projectKey);
        for (WorkSet.PreprocessingSet pps : ws.preprocessingSets) {
            if (pps.modelingSets.isEmpty()) {
                continue;
            }
            FullModelId first = pps.modelingSets.get(0).fullId;
            JSON.prettyToFile(coreParams, first.getPreprocessingFile("core_params.json"));
            JSON.prettyToFile(pps.preprocessing, first.getPreprocessingFile("rpreprocessing_params.json"));
            if (pps.needsTmpFolder) {
                File tmp = first.getPreprocessingFile("tmp");
                if (!tmp.isDirectory() && !tmp.mkdirs()) {
                    throw new IOException("Could not create " + tmp);
                }
            }
            for (WorkSet.ModelingSet ms : pps.modelingSets) {
                JSON.prettyToFile(ms.modeling, ms.fullId.getModelFile("rmodeling_params.json"));
                ModelTrainInfo mti = new ModelTrainInfo();
                if (ms.modeling instanceof PreTrainPredictionModelingParams ptpmp && ptpmp.algorithm != null) {
                    mti.preSearchDescription = ptpmp.algorithm.meta.generatePreTrainDescription(ptpmp);
                }
                JSON.prettyToFile(mti, ms.fullId.getModelFile("train_info.json"));
            }
        }
    }
}
