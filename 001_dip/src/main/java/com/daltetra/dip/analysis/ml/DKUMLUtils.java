package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.analysis.model.core.PostTrainModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.utils.ErrorContext;

import org.apache.commons.lang.StringUtils;

/** Helpers shared by the ML code. */
public class DKUMLUtils {

    /**
     * Registers the JSON adapters of the ML model classes (the polymorphic post-train params), which
     * register themselves when their holder class is initialised. Safe to call more than once.
     */
    public static void loadClasses() {
        try {
            Class.forName(PostTrainModelingParams.JsonAdapterInit.class.getName(), true, DKUMLUtils.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fails with the reason when the task cannot be trained: no prediction type or no target. */
    public static void checkPredictionTask(PredictionMLTask task) {
        ErrorContext.check(task.predictionType != null, "No prediction type set on the task");
        ErrorContext.check(StringUtils.isNotBlank(task.targetVariable), "No target variable set on the task");
    }
}
