package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.prediction.algorithms.EnsembleMeta;
import com.daltetra.dip.analysis.model.prediction.algorithms.PredictionAlgorithmMeta;
import com.daltetra.dip.analysis.model.prediction.algorithms.VirtualAlgorithmMeta;

/** The prediction algorithms, each with its meta. */
public enum PredictionAlgorithm {
    PYTHON_ENSEMBLE(new EnsembleMeta(true)),
    SPARK_ENSEMBLE(new EnsembleMeta(false)),
    /** a model trained elsewhere and imported: never trained nor described here */
    VIRTUAL_MLFLOW_PYFUNC(new VirtualAlgorithmMeta());

    public final PredictionAlgorithmMeta meta;

    PredictionAlgorithm(PredictionAlgorithmMeta meta) {
        this.meta = meta;
    }
}
