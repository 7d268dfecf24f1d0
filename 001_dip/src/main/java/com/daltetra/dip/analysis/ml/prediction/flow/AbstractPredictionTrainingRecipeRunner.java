/*
 * Shared steps for prediction training recipe runners. After training, the first method reads the
 * actual parameters written to the model folder, stores the post-search description in the train
 * info, and saves that info back to the folder. The second copies container, environment and
 * backend choices from the recipe payload into the core params. The split service is injected for
 * subclasses.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.ml.AbstractTrainingRecipeRunner;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.PostTrainModelingParams;
import com.daltetra.dip.analysis.model.core.PreTrainModelingParams;
import com.daltetra.dip.analysis.model.core.TrainExecutionParams;
import com.daltetra.dip.analysis.model.prediction.ActualModelParameters;
import com.daltetra.dip.analysis.model.prediction.ResolvedPredictionCoreParams;
import com.daltetra.dip.containers.exec.ContainerExecSelection;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractPredictionTrainingRecipeRunner extends AbstractTrainingRecipeRunner {

    public AbstractPredictionTrainingRecipeRunner(JobActivity activity) {
        super(activity);
    }

    @Autowired
    protected PredictionSplitService predictionSplitService;

    /**
     * actual_params.json must already exist in the folder; train_info.json is overwritten with the
     * updated mti, and the resolved params are returned to the caller.
     */
    protected PostTrainModelingParams updateTrainInfoWithPostSearchDescription(File outModelFolder, ModelTrainInfo mti, PreTrainModelingParams modeling) throws IOException {
        ActualModelParameters amp = JSON.parseFile(new File(outModelFolder, "actual_params.json"), ActualModelParameters.class);
        PostTrainModelingParams resolved = amp.resolved;

        mti.postSearchDescription = resolved.generatePostSearchDescription(mti.preSearchDescription, modeling);
        JSON.prettyToFile(mti, new File(outModelFolder, "train_info.json"));
        return resolved;
    }

    protected void addEnvParameters(
            AbstractPredictionTrainingRecipePayloadParams desc,
            ResolvedPredictionCoreParams coreParams,
            ContainerExecSelection containerSelection) {
        // Execution params are created when absent; container, env selection and env name are then
        // always overwritten.
        if (coreParams.executionParams == null) {
            coreParams.executionParams = new TrainExecutionParams();
        }
        coreParams.executionParams.containerSelection = containerSelection;
        coreParams.executionParams.envSelection = desc.envSelection;
        coreParams.executionParams.envName = desc.envName;
        // The payload's backend type only fills a gap, so a value already set on the core params
        // is kept.
        if (coreParams.backendType == null) {
            coreParams.backendType = desc.backendType;
        }
    }
}
