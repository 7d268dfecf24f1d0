package com.daltetra.dip.analysis.ml.prediction;

import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.utils.ErrorContext;

import java.util.Collections;
import java.util.Map;

/**
 * Strategy for tabular (classical) tasks trained in Python memory: one thread, no forced environment
 * variables. Their models come with the work set given to the handler, not from the task.
 */
public class ClassicalMLTaskHandlingStrategy implements PredictionMLTaskHandlingStrategy {

    @Override
    public String getDSSMetricName(PredictionMLTask task) {
        return "dku.ml.predictionTrain.pyMemoryTrain";
    }

    @Override
    public void checkSplit(PredictionMLTask task, SplitDesc splitDesc) {
        if (splitDesc.trainRows == 0) {
            throw ErrorContext.iae("Train set is empty. Please check your train & validation settings");
        } else if (splitDesc.testRows == 0) {
            throw ErrorContext.iae("Test set is empty. Please check your train & validation settings");
        }
    }

    @Override
    public String getPythonFunction(PredictionMLTask task) {
        return "train_prediction_classical";
    }

    @Override
    public WorkSet expandPredictionParams(PredictionMLTask task, String sessionId) {
        throw new UnsupportedOperationException("The models of a tabular task are given to its handler (setWorkSet)");
    }

    @Override
    public int getThreadCountToRun(PredictionMLTask task) {
        return 1;
    }

    @Override
    public Map<String, String> getForcedEnvVars() {
        return Collections.emptyMap();
    }
}
