package com.daltetra.dip.analysis.ml.prediction;

import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;

import java.util.Map;

/**
 * Backend-specific behaviour of prediction training, with one implementation per kind of task.
 * checkSplit rejects an unusable split by throwing IllegalArgumentException rather than returning
 * a flag.
 */
public interface PredictionMLTaskHandlingStrategy {

    /**
     * Returns the name of the DSS metric for this task
     */
    String getDSSMetricName(PredictionMLTask task);

    /**
     * checks the split of the data
     * @throws IllegalArgumentException if the split is invalid
     */
    void checkSplit(PredictionMLTask task, SplitDesc splitDesc);

    /**
     * Returns the name of the python function that should be used when calling
     * python training
     */
    String getPythonFunction(PredictionMLTask task);

    /**
     * Returns a set of work. Each item of the returned set represents a
     * model to be trained.
     */
    WorkSet expandPredictionParams(PredictionMLTask task, String sessionId) throws Exception;

    /**
     * Provide the number of threads to run with
     */
    int getThreadCountToRun(PredictionMLTask task);

    /**
     * Provides a dict of env variables that are forced
     */
    Map<String, String> getForcedEnvVars();
}
