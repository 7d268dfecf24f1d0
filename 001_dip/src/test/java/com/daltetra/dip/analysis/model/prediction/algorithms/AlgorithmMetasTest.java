/*
 * Checks the algorithm meta objects attached to PredictionAlgorithm values: search size per
 * strategy, backend type, ensemble naming and descriptions, and the regridify copy. The ensemble's
 * pre-train description is built first and then passed into the post-train description, so those
 * calls must run in that order. The virtual pyfunc meta is checked for refusing name and
 * probability queries with an Error.
 */
package com.daltetra.dip.analysis.model.prediction.algorithms;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.prediction.EnsembleParams;
import com.daltetra.dip.analysis.model.prediction.PostTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionAlgorithm;
import com.daltetra.dip.analysis.model.prediction.PredictionModelingParams;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AlgorithmMetasTest {

    /**
     * Builds pre-train params carrying only the algorithm; the ensemble's sub-models are made with
     * it too.
     */
    private static PreTrainPredictionModelingParams params(PredictionAlgorithm algorithm) {
        PreTrainPredictionModelingParams p = new PreTrainPredictionModelingParams();
        p.algorithm = algorithm;
        return p;
    }

    @Test
    void searchSizeAndEnsembleDescriptions() {
        PredictionAlgorithmMeta meta = PredictionAlgorithm.PYTHON_ENSEMBLE.meta;
        PredictionModelingParams.GridSearchParams gsp = new PredictionModelingParams.GridSearchParams();
        gsp.nIter = 10;
        // Under the default strategy nIter = 10 is ignored, and the ensemble's search size is 1.
        assertEquals(1, meta.getSearchSize(gsp, null));
        gsp.strategy = PredictionModelingParams.GridSearchParams.Strategy.RANDOM;
        gsp.nIterRandom = 7;
        // Under RANDOM the size is nIterRandom, here 7.
        assertEquals(7, meta.getSearchSize(gsp, null));

        assertEquals(MLTask.BackendType.PY_MEMORY, meta.backendType());
        // The Python and Spark ensembles map to different backends.
        assertEquals(MLTask.BackendType.MLLIB, PredictionAlgorithm.SPARK_ENSEMBLE.meta.backendType());

        PreTrainPredictionModelingParams ensemble = params(PredictionAlgorithm.PYTHON_ENSEMBLE);
        ensemble.ensemble_params = new EnsembleParams();
        ensemble.ensemble_params.method = EnsembleParams.EnsembleMethod.PROBA_AVERAGE;
        ensemble.ensemble_params.modeling_params = List.of(params(PredictionAlgorithm.PYTHON_ENSEMBLE), params(PredictionAlgorithm.SPARK_ENSEMBLE));
        assertEquals("Ensemble", ensemble.generateName());
        assertTrue(meta.hasProbabilities(ensemble));

        ModelTrainInfo.PreSearchDescription pre = meta.generatePreTrainDescription(ensemble);
        assertEquals("Average", pre.svParams.get("method"));
        // The PROBA_AVERAGE method shows as "Average", and each sub-model adds its generated name,
        // "Ensemble" for both, whatever their backend.
        assertEquals(List.of("Ensemble", "Ensemble"), pre.mvParams.get("algorithms"));

        PostTrainPredictionModelingParams after = new PostTrainPredictionModelingParams();
        after.algorithm = PredictionAlgorithm.PYTHON_ENSEMBLE;
        ModelTrainInfo.PostSearchDescription post = after.generatePostSearchDescription(pre, ensemble);
        // The post-search description joins the pre-search list into one comma-separated string
        // with no spaces.
        assertEquals("Ensemble,Ensemble", post.svParams.get("algorithms"));

        ensemble.grid_search_params.strategy = PredictionModelingParams.GridSearchParams.Strategy.BAYESIAN;
        PreTrainPredictionModelingParams copy = meta.regridifyToPreTrain(after, ensemble);
        // The copy's strategy is reset to GRID while the input keeps BAYESIAN, so
        // regridifyToPreTrain leaves its argument unchanged.
        assertEquals(PredictionModelingParams.GridSearchParams.Strategy.GRID, copy.grid_search_params.strategy);
        assertEquals(PredictionModelingParams.GridSearchParams.Strategy.BAYESIAN, ensemble.grid_search_params.strategy);
        // The MLTask variant is refused by this meta with an Error.
        assertThrows(Error.class, () -> meta.regridifyToMLTask(null, after, ensemble));

        PredictionAlgorithmMeta virtual = PredictionAlgorithm.VIRTUAL_MLFLOW_PYFUNC.meta;
        assertThrows(Error.class, () -> virtual.generateName(ensemble));
        assertThrows(Error.class, () -> virtual.hasProbabilities(ensemble));
        // expandModeling returns an empty list, even with null inputs.
        assertTrue(virtual.expandModeling(null, null, 3).isEmpty());
    }
}
