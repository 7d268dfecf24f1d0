package com.daltetra.dip.analysis.ml.prediction;

import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;

/**
 * Strategy for tabular (classical) tasks trained in Python memory: the split checks, single thread
 * and environment of deep hub tasks. Their models come with the work set given to the handler, not
 * from the task.
 */
public class ClassicalMLTaskHandlingStrategy extends DeephubMLTaskHandlingStrategy {

    @Override
    public String getDSSMetricName(PredictionMLTask task) {
        return "dku.ml.predictionTrain.pyMemoryTrain";
    }

    @Override
    public String getPythonFunction(PredictionMLTask task) {
        return "train_prediction_classical";
    }

    @Override
    public WorkSet expandPredictionParams(PredictionMLTask task, String sessionId) {
        throw new UnsupportedOperationException("The models of a tabular task are given to its handler (setWorkSet)");
    }
}
