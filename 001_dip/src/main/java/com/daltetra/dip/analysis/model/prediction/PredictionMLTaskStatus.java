/*
 * Reports the state of a prediction ML task: its head session task, the models it knows about, and
 * its training, guessing and queue status.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.coreservices.MLBaseService;
import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.GuessStatus;
import com.daltetra.dip.analysis.model.MLTaskStatus;
import com.daltetra.dip.distributed.metrics.ContainerUsageMetrics;

import java.util.ArrayList;
import java.util.List;

public class PredictionMLTaskStatus implements MLTaskStatus {
    public PredictionMLTask headSessionTask;

    static class ModelIdInfo {
        public String id;
        public FullModelId fullModelId;
        public boolean training;
        ContainerUsageMetrics containerUsageMetrics;
    }

    /**
     * Partition models are skipped, so only whole models are listed. Each call appends, with no
     * check for an id that is already present.
     */
    public void addModelIdInfo(FullModelId fmi, boolean training, ContainerUsageMetrics containerUsageMetrics) {
        if (fmi.isModelPartition()) {
            return;
        }
        ModelIdInfo mii = new ModelIdInfo();
        // id is the string form of fmi, kept next to the full object.
        mii.id = fmi.toString();
        mii.fullModelId = fmi;
        mii.training = training;
        mii.containerUsageMetrics = containerUsageMetrics;
        fullModelIds.add(mii);
    }

    public List<ModelIdInfo> fullModelIds = new ArrayList<>();
    public boolean training;
    public boolean guessing;
    public MLBaseService.MLTaskQueueStatus queueStatus;
    public GuessStatus guessStatus;
}
