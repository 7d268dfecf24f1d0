/*
 * Algorithm metadata for ensemble models, which have no search space of their own. Validation does
 * nothing, and expansion returns an empty list. Pre-train and post-train descriptions list the
 * member algorithms by asking each member's own meta for its name. The backend is fixed when the
 * object is built. Regridifying to pre-train params yields a deep copy set to GRID strategy, while
 * regridifying into an ML task throws.
 */
package com.daltetra.dip.analysis.model.prediction.algorithms;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PostTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.analysis.model.prediction.PredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionParameterChecks;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EnsembleMeta extends PredictionAlgorithmMeta {

    private final boolean isPython;

    /**
     * true selects the PY_MEMORY backend and false selects MLLIB.
     */
    public EnsembleMeta(boolean isPython) {
        this.isPython = isPython;
    }

    @Override
    public MLTask.BackendType backendType() {
        return isPython ? MLTask.BackendType.PY_MEMORY : MLTask.BackendType.MLLIB;
    }

    @Override
    public String generateName(PreTrainPredictionModelingParams rpmp) {
        return "Ensemble";
    }

    @Override
    public ModelTrainInfo.PreSearchDescription generatePreTrainDescription(PreTrainPredictionModelingParams rpmp) {
        ModelTrainInfo.PreSearchDescription d = new ModelTrainInfo.PreSearchDescription(rpmp);
        List<String> algos = new ArrayList<>();
        // Each member's name comes from its own algorithm's meta, in modeling_params order; two
        // members give a two-element list.
        for (PreTrainPredictionModelingParams r : rpmp.ensemble_params.modeling_params) {
            algos.add(r.algorithm.meta.generateName(r));
        }
        // In the pre-train description the algorithms are kept as a multi-valued parameter.
        return d.withSVParam("method", rpmp.ensemble_params.method.methodName)
                .withMVParam("algorithms", algos);
    }

    @Override
    public ModelTrainInfo.PostSearchDescription generatePostTrainDescription(ModelTrainInfo.PreSearchDescription descBefore, PreTrainPredictionModelingParams before,
                                                              PostTrainPredictionModelingParams after) {
        ModelTrainInfo.PostSearchDescription d = new ModelTrainInfo.PostSearchDescription();
        List<String> algos = new ArrayList<>();
        // Names are taken from the before params, as in the pre-train description.
        for (PreTrainPredictionModelingParams r : before.ensemble_params.modeling_params) {
            algos.add(r.algorithm.meta.generateName(r));
        }
        // Here the names are joined into one single-valued string, so members named A and B give
        // "A,B".
        return d.withSVParam("method", before.ensemble_params.method.methodName)
                .withSVParam("algorithms", StringUtils.join(algos, ","));
    }

    @Override
    public void validateParameters(PredictionModelingParams pmp, PredictionMLTask.TabularPredictionMLTask task, PredictionParameterChecks checks) {
    }

    @Override
    public List<WorkSet.ModelingSet> expandModeling(PredictionModelingParams pmp, PredictionMLTask.TabularPredictionMLTask task, int gsFolds) {
        return new ArrayList<>();
    }

    @Override
    public boolean hasProbabilities(PreTrainPredictionModelingParams rpmp) {
        return true;
    }
    @Override
    public PreTrainPredictionModelingParams regridifyToPreTrain(PostTrainPredictionModelingParams optimized, PreTrainPredictionModelingParams usedToTrain) {
        return getCopyWithGridStrategy(usedToTrain);
    }
    @Override
    public void regridifyToMLTask(PredictionModelingParams target, PostTrainPredictionModelingParams optimized,
                                  PreTrainPredictionModelingParams usedToTrain) {
        // Error is not a subclass of Exception, so catch (Exception) blocks do not stop it;
        // callers must not route ensembles here.
        throw new Error("should not regridify an ensemble");
    }
    @Override
    public void refreshMLTask(PredictionModelingParams target, PreTrainPredictionModelingParams usedToTrain) {
    }
}
