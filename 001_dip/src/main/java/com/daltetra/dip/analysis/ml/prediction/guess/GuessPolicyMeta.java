/*
 * Holds, as immutable values, the text and backends shown for each way of guessing a prediction
 * task's first settings. The base class stores six fields set once by its constructor and returns
 * them through plain getters. Each nested subclass is one fixed policy: its no-argument
 * constructor passes constant strings and a fixed set of backends, so every instance of a subclass
 * carries the same content.
 */
package com.daltetra.dip.analysis.ml.prediction.guess;

import com.daltetra.dip.analysis.model.MLTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a user is shown for one way of guessing the first settings of a prediction task: its name,
 * pictures, the name given to the new analysis, a description and the backends it can train on.
 */
public abstract class GuessPolicyMeta {
    private final String name;
    /**
     * The thumbnail and the icon are short keys such as quick-prototypes or icon-bolt, not image
     * data. This class only stores and returns them.
     */
    private final String thumbnail;
    private final String icon;
    private final String analysisDefaultName;
    private final String description;
    /**
     * Keeps the backends in the order given to the constructor.
     */
    private final List<MLTask.BackendType> supportedBackends;

    /**
     * No argument is checked, so nulls are stored as given. With no backends passed, the list is
     * empty.
     */
    protected GuessPolicyMeta(String name, String thumbnail, String icon, String analysisDefaultName, String description, MLTask.BackendType... supportedBackends) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.analysisDefaultName = analysisDefaultName;
        this.description = description;
        // Arrays.asList wraps the varargs array, and unmodifiableList then blocks add, remove and
        // set through the getter, so callers cannot change a policy's backends.
        this.supportedBackends = Collections.unmodifiableList(Arrays.asList(supportedBackends));
    }

    public String name() {
        return name;
    }

    public String thumbnail() {
        return thumbnail;
    }

    public String icon() {
        return icon;
    }

    public String analysisDefaultName() {
        return analysisDefaultName;
    }

    public String description() {
        return description;
    }

    /**
     * Returns the same read-only list on every call, and any attempt to change it throws
     * UnsupportedOperationException.
     */
    public List<MLTask.BackendType> supportedBackends() {
        return supportedBackends;
    }

    /**
     * This policy and the interpretable, performance, algorithms and custom ones are the five that
     * list both PY_MEMORY and MLLIB.
     */
    public static class PrototypesPolicyMeta extends GuessPolicyMeta {
        public PrototypesPolicyMeta() {
            super("Quick prototypes", "quick-prototypes", "icon-bolt", "Quick modeling",
                    "A few fast models, to get a first look at what can be predicted", MLTask.BackendType.PY_MEMORY, MLTask.BackendType.MLLIB);
        }
    }

    public static class InterpretablePolicyMeta extends GuessPolicyMeta {
        public InterpretablePolicyMeta() {
            super("Interpretable models", "interpretable", "icon-eye-open", "Interpretable modeling",
                    "Simple models whose predictions can be explained: linear models and decision trees", MLTask.BackendType.PY_MEMORY, MLTask.BackendType.MLLIB);
        }
    }

    public static class PerformancePolicyMeta extends GuessPolicyMeta {
        public PerformancePolicyMeta() {
            super("High performance", "performance", "icon-trophy", "High performance modeling",
                    "More elaborate models and a larger hyperparameter search, for the best score", MLTask.BackendType.PY_MEMORY, MLTask.BackendType.MLLIB);
        }
    }

    public static class AlgorithmsPolicyMeta extends GuessPolicyMeta {
        public AlgorithmsPolicyMeta() {
            super("Algorithms", "algorithms", "icon-list", "Modeling",
                    "Choose the algorithms yourself among the built-in ones", MLTask.BackendType.PY_MEMORY, MLTask.BackendType.MLLIB);
        }
    }

    /**
     * The only policy whose backend is KERAS. It shares the icon-sitemap key with the decision
     * tree policy.
     */
    public static class DeepLearningPolicyMeta extends GuessPolicyMeta {
        public DeepLearningPolicyMeta() {
            super("Deep learning", "deep-learning", "icon-sitemap", "Deep learning modeling",
                    "A neural network whose architecture you write in code", MLTask.BackendType.KERAS);
        }
    }

    public static class CustomPolicyMeta extends GuessPolicyMeta {
        public CustomPolicyMeta() {
            super("Custom models", "custom", "icon-code", "Custom modeling",
                    "Start with no algorithm and add your own models in code", MLTask.BackendType.PY_MEMORY, MLTask.BackendType.MLLIB);
        }
    }

    /**
     * This policy and image classification are the two on DEEP_HUB. Both use the icon-picture key,
     * so only their names, thumbnails and texts tell them apart.
     */
    public static class DeepHubObjectDetectionPolicyMeta extends GuessPolicyMeta {
        public DeepHubObjectDetectionPolicyMeta() {
            super("Object detection", "object-detection", "icon-picture", "Object detection",
                    "Find and locate objects in images with a pre-trained network, fine-tuned on your labels", MLTask.BackendType.DEEP_HUB);
        }
    }

    public static class DeepHubImageClassificationPolicyMeta extends GuessPolicyMeta {
        public DeepHubImageClassificationPolicyMeta() {
            super("Image classification", "image-classification", "icon-picture", "Image classification",
                    "Classify images with a pre-trained network, fine-tuned on your labels", MLTask.BackendType.DEEP_HUB);
        }
    }

    /**
     * From here to the end, every policy lists PY_MEMORY alone. That is seven policies.
     */
    public static class CausalPolicyMeta extends GuessPolicyMeta {
        public CausalPolicyMeta() {
            super("Causal prediction", "causal", "icon-random", "Causal modeling",
                    "Predict the effect of a treatment on an outcome", MLTask.BackendType.PY_MEMORY);
        }
    }

    /**
     * The three time series policies share the icon-time key and differ by name, thumbnail and
     * analysis name.
     */
    public static class TimeseriesForecastingDefaultPolicyMeta extends GuessPolicyMeta {
        public TimeseriesForecastingDefaultPolicyMeta() {
            super("Quick forecasting models", "timeseries-quick", "icon-time", "Time series forecasting",
                    "A few statistical and machine learning forecasting models", MLTask.BackendType.PY_MEMORY);
        }
    }

    public static class TimeseriesForecastingStatisticalPolicyMeta extends GuessPolicyMeta {
        public TimeseriesForecastingStatisticalPolicyMeta() {
            super("Statistical models", "timeseries-statistical", "icon-time", "Statistical forecasting",
                    "Classical statistical forecasting models such as ARIMA and exponential smoothing", MLTask.BackendType.PY_MEMORY);
        }
    }

    public static class TimeseriesForecastingDeepLearningPolicyMeta extends GuessPolicyMeta {
        public TimeseriesForecastingDeepLearningPolicyMeta() {
            super("Deep learning forecasting", "timeseries-deep-learning", "icon-time", "Deep learning forecasting",
                    "Neural network forecasting models", MLTask.BackendType.PY_MEMORY);
        }
    }

    /**
     * Offers the same single backend as the time series policies above.
     */
    public static class SimpleFormulaPolicyMeta extends GuessPolicyMeta {
        public SimpleFormulaPolicyMeta() {
            super("Simple formula", "simple-formula", "icon-superscript", "Formula modeling",
                    "A model written as a formula over the features", MLTask.BackendType.PY_MEMORY);
        }
    }

    /**
     * Uses icon-sitemap, the same icon key as the deep learning policy.
     */
    public static class DecisionTreePolicyMeta extends GuessPolicyMeta {
        public DecisionTreePolicyMeta() {
            super("Decision tree", "decision-tree", "icon-sitemap", "Decision tree modeling",
                    "A decision tree you build and edit by hand", MLTask.BackendType.PY_MEMORY);
        }
    }

    /**
     * The last policy, also limited to PY_MEMORY.
     */
    public static class ExplanatoryPolicyMeta extends GuessPolicyMeta {
        public ExplanatoryPolicyMeta() {
            super("Explanatory models", "explanatory", "icon-bar-chart", "Explanatory modeling",
                    "Generalized linear models whose coefficients explain the target", MLTask.BackendType.PY_MEMORY);
        }
    }
}
