package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.ParameterChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * The work of one training session: preprocessing sets, each with the models trained on its
 * output, and the messages of the parameter checks.
 */
public class WorkSet {
    public final String sessionId;
    public List<PreprocessingSet> preprocessingSets = new ArrayList<>();
    public List<ParameterChecks.Message> messages = new ArrayList<>();

    public WorkSet(String sessionId) {
        this.sessionId = sessionId;
    }

    /** One preprocessing, identified by preprocessingId, and the models trained on it. */
    public static class PreprocessingSet {
        public final ResolvedPreprocessingParams preprocessing;
        public final String preprocessingId;
        /** The trainer needs a temporary folder (e.g. to unpack images). */
        public boolean needsTmpFolder;
        public List<ModelingSet> modelingSets = new ArrayList<>();

        public PreprocessingSet(ResolvedPreprocessingParams preprocessing, String preprocessingId) {
            this.preprocessing = preprocessing;
            this.preprocessingId = preprocessingId;
        }
    }

    /** One model to train; fullId is set once the model is given its place. */
    public static class ModelingSet {
        public final PreTrainModelingParams modeling;
        public FullModelId fullId;

        public ModelingSet(PreTrainModelingParams modeling) {
            this.modeling = modeling;
        }
    }
}
