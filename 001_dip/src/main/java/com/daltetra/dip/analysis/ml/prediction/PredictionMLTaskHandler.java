/*
 * Prepares and trains a tabular prediction session in a fixed order. prepareSplits makes and saves
 * the split and keeps its description. dispatchWork then writes each preprocessing folder's files
 * plus split_desc.json and builds the work queue. Every thread from createTrainThread draws its
 * models from that one queue. The split service is filled in by autowiring in the constructor.
 */
package com.daltetra.dip.analysis.ml.prediction;

import com.daltetra.dip.analysis.ml.MLPaths;
import com.daltetra.dip.analysis.ml.MLTaskLoc;
import com.daltetra.dip.analysis.ml.PythonMLTaskHandler;
import com.daltetra.dip.analysis.ml.prediction.flow.PredictionSplitService;
import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.ml.prediction.split.SplitUtils;
import com.daltetra.dip.analysis.ml.shared.PRNSTrainThread;
import com.daltetra.dip.analysis.model.core.AnalysisCoreParams;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Trains a tabular prediction task of an analysis. The split is made from the analysis's input
 * dataset by the task's split params into the task's {@code splits/<session>/}, and described by
 * {@code split_desc.json} in each preprocessing folder; the strategy's threads share the models.
 */
public class PredictionMLTaskHandler extends PythonMLTaskHandler<PredictionMLTask.TabularPredictionMLTask> {
    @Autowired
    private PredictionSplitService predictionSplitService;

    /**
     * Fixed to the classical strategy, so the Python function is train_prediction_classical and
     * the metric name is dku.ml.predictionTrain.pyMemoryTrain.
     */
    private final PredictionMLTaskHandlingStrategy strategy = new ClassicalMLTaskHandlingStrategy();
    private SplitDesc splitDesc;
    private PRNSTrainThread.WorkQueue queue;

    public PredictionMLTaskHandler(AnalysisCoreParams acp, MLTaskLoc taskLoc, PredictionMLTask.TabularPredictionMLTask task, String sessionId, AuthCtx user) {
        super(acp, taskLoc, task, sessionId, user);
        // The handler is built with new, so predictionSplitService stays null until this
        // autowiring fills it, and prepareSplits needs it.
        SpringUtils.getInstance().autowire(this);
    }

    @Override
    protected SplitDesc prepareSplits() throws Exception {
        File folder = MLPaths.splitFolder(taskLoc, sessionId);
        splitDesc = predictionSplitService.split(user, taskLoc.projectKey, acp.inputDatasetSmartName, task.splitParams, folder);
        // The split instance id is the session id, the same name as the folder splits/<session> it
        // was written to.
        splitDesc.instanceId = sessionId;
        checkSplits(splitDesc);
        SplitUtils.saveSplitDesc(folder, splitDesc);
        return splitDesc;
    }

    @Override
    protected void dispatchWork() throws IOException {
        super.dispatchWork();
        for (WorkSet.PreprocessingSet pps : ws.preprocessingSets) {
            if (!pps.modelingSets.isEmpty()) {
                // All models of a set share one preprocessing folder, so the first model's id
                // locates it. A set with no models gets no file, just as super.dispatchWork skips
                // it.
                JSON.prettyToFile(splitDesc, pps.modelingSets.get(0).fullId.getPreprocessingFile("split_desc.json"));
            }
        }
        // One queue over the whole work set is shared by every train thread, so createTrainThread
        // relies on it being built here first.
        queue = new PRNSTrainThread.WorkQueue(ws);
    }

    @Override
    protected PRNSTrainThread createTrainThread(SplitDesc sd) {
        return new PRNSTrainThread(queue, MLPaths.sessionFolder(taskLoc, sessionId), strategy.getPythonFunction(task), strategy.getForcedEnvVars());
    }

    @Override
    protected void checkSplits(SplitDesc sd) {
        strategy.checkSplit(task, sd);
    }

    @Override
    protected String getDSSMetricName() {
        return strategy.getDSSMetricName(task);
    }

    @Override
    protected int getThreadCountToRun() {
        return strategy.getThreadCountToRun(task);
    }
}
