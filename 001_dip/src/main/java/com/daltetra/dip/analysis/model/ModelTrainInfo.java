package com.daltetra.dip.analysis.model;

import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Progress and descriptions of the training of one model (train_info.json). */
public class ModelTrainInfo {
    /** Named parameters shown for a model: single values and lists of values, in insertion order. */
    public abstract static class Description<T extends Description<T>> {
        public Map<String, String> svParams = new LinkedHashMap<>();
        public Map<String, List<String>> mvParams = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        public T withSVParam(String name, String value) {
            svParams.put(name, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withMVParam(String name, List<String> values) {
            mvParams.put(name, values);
            return (T) this;
        }
    }

    /** The model as set up, before the hyperparameter search. */
    public static class PreSearchDescription extends Description<PreSearchDescription> {
        public String algorithm;

        public PreSearchDescription() {
        }

        public PreSearchDescription(PreTrainPredictionModelingParams rpmp) {
            this.algorithm = rpmp.algorithm == null ? null : rpmp.algorithm.name();
        }
    }

    /** The model as trained, with the hyperparameters the search kept. */
    public static class PostSearchDescription extends Description<PostSearchDescription> {
    }

    public enum State {
        PENDING,
        RUNNING,
        DONE,
        FAILED,
        ABORTED
    }

    public State state = State.PENDING;
    public long startTime;
    public long endTime;
    /** Why the training failed, when it did. */
    public String failure;
    public PreSearchDescription preSearchDescription;
    public PostSearchDescription postSearchDescription;
}
