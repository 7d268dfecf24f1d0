/*
 * Defines the prediction task, with its prediction type, target, partitioning and split, in two
 * concrete kinds: tabular and deep hub. Each kind returns its own preprocessing settings. To build
 * the resolved core params for a training session, each kind creates its own params subclass and
 * passes it to fillResolvedCoreParams, which copies the shared fields. The deep hub kind then adds
 * its folder and path column.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.ml.prediction.guess.PredictionGuessPolicy;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.SplitParams;
import com.daltetra.dip.analysis.model.core.TrainExecutionParams;
import com.daltetra.dip.analysis.model.preprocessing.PredictionPreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.TabularPredictionPreprocessingParams;

import java.io.IOException;

/**
 * A prediction task: what to predict and from what. The nested subclasses hold the preprocessing
 * and modeling settings of tabular and of computer-vision (deep hub) tasks.
 */
public abstract class PredictionMLTask extends MLTask {
    public enum PredictionType {
        BINARY_CLASSIFICATION,
        MULTICLASS,
        REGRESSION,
        TIMESERIES_FORECAST,
        CAUSAL_BINARY_CLASSIFICATION,
        CAUSAL_REGRESSION,
        DEEP_HUB_IMAGE_OBJECT_DETECTION,
        DEEP_HUB_IMAGE_CLASSIFICATION
    }

    public PredictionType predictionType;
    public String targetVariable;
    public PredictionGuessPolicy guessPolicy = PredictionGuessPolicy.DEFAULT;
    public PartitionedModelParams partitionedModel;
    /** How the train and test sets are made from the analysis's input dataset. */
    public SplitParams splitParams = new SplitParams();

    /**
     * Each prediction task sets taskType here, so the nested kinds do not set it.
     */
    protected PredictionMLTask() {
        this.taskType = MLTaskType.PREDICTION;
    }

    /** True when one model is trained per partition of the dataset. */
    public boolean isPartitioned() {
        // A null partitionedModel means the task is not partitioned; the null check keeps
        // isEnabled from being called on null.
        return partitionedModel != null && partitionedModel.isEnabled();
    }

    /**
     * Redeclared abstract to narrow the return type to prediction preprocessing. The tabular kind
     * narrows it further, and the deep hub kind keeps it.
     */
    @Override
    public abstract PredictionPreprocessingParams getPreprocessingParams();

    /**
     * Both kinds call this. The partitioning and diagnostics objects are assigned by reference, so
     * they are shared with the task, not copied. An IOException from resolving the execution
     * params propagates to the caller.
     */
    protected void fillResolvedCoreParams(ResolvedPredictionCoreParams rpcp, String projectKey) throws IOException {
        rpcp.prediction_type = predictionType;
        rpcp.target_variable = targetVariable;
        rpcp.backendType = backendType;
        rpcp.partitionedModel = partitionedModel;
        rpcp.diagnosticsSettings = diagnosticsSettings;
        rpcp.executionParams = TrainExecutionParams.fromMLTask(this, projectKey);
    }

    /** A prediction over the rows of a dataset, trained with a hyperparameter search. */
    public static class TabularPredictionMLTask extends PredictionMLTask {
        public TabularPredictionPreprocessingParams preprocessing = new TabularPredictionPreprocessingParams();
        public PredictionModelingParams modeling = new PredictionModelingParams();

        @Override
        public TabularPredictionPreprocessingParams getPreprocessingParams() {
            return preprocessing;
        }

        @Override
        public ResolvedClassicalPredictionCoreParams buildResolvedCoreParams(String projectKey) throws IOException {
            ResolvedClassicalPredictionCoreParams ret = new ResolvedClassicalPredictionCoreParams();
            // Tabular tasks add nothing beyond the shared fields.
            fillResolvedCoreParams(ret, projectKey);
            return ret;
        }
    }

    /** A computer-vision prediction over images of a managed folder. */
    public static class DeepHubPredictionMLTask extends PredictionMLTask {
        public PredictionPreprocessingParams preprocessing = new PredictionPreprocessingParams();
        public DeepHubPreTrainModelingParams modeling = new DeepHubPreTrainModelingParams();
        public String managedFolderSmartId;
        public String pathColumn;

        public DeepHubPredictionMLTask() {
            // This overrides the PY_MEMORY default from MLTask; the field stays public and can
            // still be changed.
            this.backendType = BackendType.DEEP_HUB;
        }

        @Override
        public PredictionPreprocessingParams getPreprocessingParams() {
            return preprocessing;
        }

        @Override
        public ResolvedDeepHubPredictionCoreParams buildResolvedCoreParams(String projectKey) throws IOException {
            ResolvedDeepHubPredictionCoreParams ret = new ResolvedDeepHubPredictionCoreParams();
            fillResolvedCoreParams(ret, projectKey);
            // These are set after the shared fields, and they locate the images that the task
            // reads in its managed folder.
            ret.managedFolderSmartId = managedFolderSmartId;
            ret.pathColumn = pathColumn;
            return ret;
        }
    }
}
