package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.core.PostTrainModelingParams;
import com.google.gson.JsonObject;

/**
 * Actual modeling parameters.
 * The parameters not included in resolved correspond to hyperparameters.
 */
public class ActualModelParameters {
    public PostTrainModelingParams resolved;
    /**
     * Free-form JSON for any value that has no typed field in resolved.
     */
    public JsonObject other;
}
