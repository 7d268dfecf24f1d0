/*
 * Tests two bookkeeping steps of the prediction training runner after training.
 * updateTrainInfoWithPostSearchDescription reads actual_params.json from the model folder, returns
 * post-train modeling params and rewrites train_info.json from the given ModelTrainInfo.
 * addEnvParameters copies environment settings from the payload params into the resolved core
 * params.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.PostTrainModelingParams;
import com.daltetra.dip.analysis.model.core.TrainExecutionParams;
import com.daltetra.dip.analysis.model.prediction.EnsembleParams;
import com.daltetra.dip.analysis.model.prediction.PostTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionAlgorithm;
import com.daltetra.dip.analysis.model.prediction.ResolvedClassicalPredictionCoreParams;
import com.daltetra.dip.utils.JSON;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.jupiter.api.Assertions.*;

class AbstractPredictionTrainingRecipeRunnerTest {

    @Test
    void postTrainBookkeeping(@TempDir File model) throws Exception {
        // The abstract runner is made as an empty anonymous subclass with a null argument; both
        // methods called here work on such an instance.
        AbstractPredictionTrainingRecipeRunner runner = new AbstractPredictionTrainingRecipeRunner(null) {
        };
        // actual_params.json as the trainer writes it; train_info.json holds an older state.
        Files.writeString(new File(model, "actual_params.json").toPath(), "{\"resolved\":{\"algorithm\":\"PYTHON_ENSEMBLE\"},\"other\":{\"nFeatures\":3}}");
        // train_info.json starts as RUNNING so the test can show it is overwritten.
        Files.writeString(new File(model, "train_info.json").toPath(), "{\"state\":\"RUNNING\"}");
        PreTrainPredictionModelingParams modeling = new PreTrainPredictionModelingParams();
        modeling.algorithm = PredictionAlgorithm.PYTHON_ENSEMBLE;
        modeling.ensemble_params = new EnsembleParams();
        modeling.ensemble_params.method = EnsembleParams.EnsembleMethod.MEDIAN;
        modeling.ensemble_params.modeling_params = new ArrayList<>();
        ModelTrainInfo mti = new ModelTrainInfo();
        mti.state = ModelTrainInfo.State.DONE;
        // The pre-search description is built from the ensemble settings: MEDIAN method with an
        // empty list of models.
        mti.preSearchDescription = PredictionAlgorithm.PYTHON_ENSEMBLE.meta.generatePreTrainDescription(modeling);

        // The algorithm name comes from the "resolved" part of actual_params.json. The written
        // file takes its state from mti, so DONE replaces RUNNING.
        PostTrainModelingParams resolved = runner.updateTrainInfoWithPostSearchDescription(model, mti, modeling);
        assertEquals(PostTrainPredictionModelingParams.class, resolved.getClass());
        assertEquals("PYTHON_ENSEMBLE", resolved.getAlgorithmName());
        ModelTrainInfo written = JSON.parseFile(new File(model, "train_info.json"), ModelTrainInfo.class);
        assertEquals(ModelTrainInfo.State.DONE, written.state);
        // MEDIAN is shown as "Median", and an empty modeling_params list gives an empty algorithms
        // text.
        assertEquals("Median", written.postSearchDescription.svParams.get("method"));
        assertEquals("", written.postSearchDescription.svParams.get("algorithms"));

        // Env fields always come from the payload; the backend only when the core params have none.
        AbstractPredictionTrainingRecipePayloadParams desc = new AbstractPredictionTrainingRecipePayloadParams();
        desc.envName = "py39";
        desc.backendType = MLTask.BackendType.MLLIB;
        ResolvedClassicalPredictionCoreParams core = new ResolvedClassicalPredictionCoreParams();
        // The third argument can be null here.
        runner.addEnvParameters(desc, core, null);
        assertEquals("py39", core.executionParams.envName);
        assertEquals(MLTask.BackendType.MLLIB, core.backendType);
        // The same executionParams object is expected after the second call.
        TrainExecutionParams kept = core.executionParams;
        core.backendType = MLTask.BackendType.PY_MEMORY;
        desc.envName = null;
        // On the second call the env name is overwritten with the payload's null. The backend
        // stays PY_MEMORY because the core params already have one.
        runner.addEnvParameters(desc, core, null);
        assertSame(kept, core.executionParams);
        assertNull(core.executionParams.envName);
        assertEquals(MLTask.BackendType.PY_MEMORY, core.backendType);
    }
}
