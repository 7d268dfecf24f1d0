/*
 * Handles deep-hub prediction tasks. It names the metric and the Python training function, and it
 * rejects a split whose train or test set is empty. It expands the task into a work set through
 * the deep-hub expander, and it runs on one thread with no forced environment variables.
 */
package com.daltetra.dip.analysis.ml.prediction;

import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.DeepHubParamsExpander;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.utils.ErrorContext;

import java.util.Collections;
import java.util.Map;

public class DeephubMLTaskHandlingStrategy implements PredictionMLTaskHandlingStrategy {

    @Override
    public String getDSSMetricName(PredictionMLTask task) {
        // The check runs only when assertions are enabled; partitioned tasks are not expected
        // here.
        assert(!task.isPartitioned());
        return "dku.ml.predictionTrain.deepHubTrain";
    }

    @Override
    public void checkSplit(PredictionMLTask task, SplitDesc splitDesc) {
        // Train is checked first, so if both sets are empty the message names the train set.
        if (splitDesc.trainRows == 0) {
            throw ErrorContext.iae("Train set is empty. Please check your train & validation settings");
        } else if (splitDesc.testRows == 0) {
            throw ErrorContext.iae("Test set is empty. Please check your train & validation settings");
        }
    }

    @Override
    public String getPythonFunction(PredictionMLTask task) {
        return "train_prediction_deephub";
    }

    @Override
    public WorkSet expandPredictionParams(PredictionMLTask task, String sessionId) throws Exception {
        // The cast throws ClassCastException for any task that is not a deep-hub task.
        return new DeepHubParamsExpander((PredictionMLTask.DeepHubPredictionMLTask) task, sessionId).expand();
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
