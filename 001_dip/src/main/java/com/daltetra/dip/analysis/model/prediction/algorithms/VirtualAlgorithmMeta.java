/*
 * Placeholder algorithm meta built on the Python in-memory meta. Naming, descriptions, probability
 * reporting, both regridify methods and refreshMLTask all throw Error. Validation does nothing and
 * expansion returns an empty list, so it contributes no modeling sets to a search. Any other call
 * is a misuse.
 */
package com.daltetra.dip.analysis.model.prediction.algorithms;

import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PostTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.analysis.model.prediction.PredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionParameterChecks;
import com.daltetra.dip.analysis.model.prediction.algorithms.python.PyMemoryAlgorithmMeta;

import java.util.ArrayList;
import java.util.List;

public class VirtualAlgorithmMeta extends PyMemoryAlgorithmMeta {

    @Override
    public String generateName(PreTrainPredictionModelingParams rpmp) {
        // Error rather than an exception, so catch (Exception) blocks do not stop these failures.
        throw new Error("must not be called");
    }

    @Override
    public ModelTrainInfo.PreSearchDescription generatePreTrainDescription(PreTrainPredictionModelingParams rpmp) {
        throw new Error("must not be called");
    }

    @Override
    public ModelTrainInfo.PostSearchDescription generatePostTrainDescription(ModelTrainInfo.PreSearchDescription descBefore, PreTrainPredictionModelingParams before,
                                                              PostTrainPredictionModelingParams after) {
        throw new Error("must not be called");
    }

    @Override
    public boolean hasProbabilities(PreTrainPredictionModelingParams rpmp) {
        throw new Error("must not be called");
    }

    @Override
    public void validateParameters(PredictionModelingParams pmp, PredictionMLTask.TabularPredictionMLTask task, PredictionParameterChecks checks) {
    }

    @Override
    public List<WorkSet.ModelingSet> expandModeling(PredictionModelingParams pmp, PredictionMLTask.TabularPredictionMLTask task, int gsFolds) {
        return new ArrayList<>();
    }

    @Override
    public PreTrainPredictionModelingParams regridifyToPreTrain(PostTrainPredictionModelingParams optimized, PreTrainPredictionModelingParams usedToTrain) {
        throw new Error("must not be called");
    }
    @Override
    public void regridifyToMLTask(PredictionModelingParams target, PostTrainPredictionModelingParams optimized,
                                  PreTrainPredictionModelingParams usedToTrain) {
        throw new Error("must not be called");
    }
    @Override
    public void refreshMLTask(PredictionModelingParams target, PreTrainPredictionModelingParams usedToTrain) {
        // Unlike the ensemble meta, where refreshMLTask is a no-op, here it throws.
        throw new Error("must not be called");
    }
}
