package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.analysis.model.MLTask;
import com.google.gson.JsonObject;

/** Core settings of one training session, resolved from its ML task and handed to the trainer. */
public abstract class ResolvedCoreParams {
    public MLTask.BackendType backendType;
    public TrainExecutionParams executionParams;
    public JsonObject diagnosticsSettings;
}
