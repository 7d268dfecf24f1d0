package com.daltetra.dip.analysis.model.prediction.algorithms.python;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.prediction.algorithms.PredictionAlgorithmMeta;

/** Base of the algorithms trained in memory by the Python trainer. */
public abstract class PyMemoryAlgorithmMeta extends PredictionAlgorithmMeta {
    @Override
    public MLTask.BackendType backendType() {
        return MLTask.BackendType.PY_MEMORY;
    }
}
