package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.code.CodeEnvSelection;

/** Payload of a prediction training recipe: the code env and the engine to train with. */
public class AbstractPredictionTrainingRecipePayloadParams {
    public CodeEnvSelection envSelection;
    public String envName;
    public MLTask.BackendType backendType;
}
