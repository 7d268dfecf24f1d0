package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;

/** Payload of an evaluation recipe: the kind of model it evaluates. */
public class EvaluationRecipePayloadParams {
    public MLTask.BackendType backendType;
    public PredictionMLTask.PredictionType predictionType;
}
