/*
 * Abstract base for per-algorithm metadata. Subclasses supply the backend, naming, pre-train and
 * post-train descriptions, parameter validation, expansion of modeling params into modeling sets,
 * and the mapping of optimized params back to pre-train params or to the ML task. The defaults are
 * conservative: every compatibility check returns false, the grid length is 1, a default
 * auto-completer is used and BAYESIAN is the maximum strategy. getSearchSize combines the grid
 * length with the iteration settings. checkAndUpdateSearchStrategy lowers the strategy stored in
 * trained params when the model reports a narrower one.
 */
package com.daltetra.dip.analysis.model.prediction.algorithms;

import com.daltetra.dip.analysis.ml.shared.ParameterAutoCompleter;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PostTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.analysis.model.prediction.PredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionParameterChecks;
import com.daltetra.dip.analysis.model.prediction.ResolvedClassicalPredictionCoreParams;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

import java.util.List;
import java.util.Optional;

public abstract class PredictionAlgorithmMeta {

    public abstract MLTask.BackendType backendType();

    public abstract String generateName(PreTrainPredictionModelingParams rpmp);

    public abstract ModelTrainInfo.PreSearchDescription generatePreTrainDescription (PreTrainPredictionModelingParams rpmp);

    public abstract ModelTrainInfo.PostSearchDescription generatePostTrainDescription(ModelTrainInfo.PreSearchDescription descBefore, PreTrainPredictionModelingParams before, PostTrainPredictionModelingParams after);

    public abstract void validateParameters(PredictionModelingParams pmp, PredictionMLTask.TabularPredictionMLTask task, PredictionParameterChecks checks);
    public abstract List<WorkSet.ModelingSet> expandModeling(PredictionModelingParams pmp, PredictionMLTask.TabularPredictionMLTask task, int gsFolds);
    public abstract PreTrainPredictionModelingParams regridifyToPreTrain(PostTrainPredictionModelingParams optimized, PreTrainPredictionModelingParams usedToTrain);
    /**
     * The deep copy through JSON means setting GRID changes only the copy and leaves usedToTrain
     * as it was.
     */
    protected PreTrainPredictionModelingParams getCopyWithGridStrategy(PreTrainPredictionModelingParams usedToTrain) {
        PreTrainPredictionModelingParams ptpmp = JSON.deepCopy(usedToTrain);
        ptpmp.grid_search_params.strategy = PredictionModelingParams.GridSearchParams.Strategy.GRID;
        return ptpmp;
    }
    public abstract void regridifyToMLTask(PredictionModelingParams target, PostTrainPredictionModelingParams optimized,
                                           PreTrainPredictionModelingParams usedToTrain);
    public abstract void refreshMLTask(PredictionModelingParams target, PreTrainPredictionModelingParams usedToTrain);

    /**
     * Returns a new default instance on each call; subclasses override to supply their own
     * completer.
     */
    public ParameterAutoCompleter autoCompleter() {
        return new ParameterAutoCompleter.DefaultParameterAutoCompleter();
    }

    public abstract boolean hasProbabilities(PreTrainPredictionModelingParams rpmp);

    /**
     * The Java, Python, SQL and PMML compatibility checks all default to false; an algorithm must
     * override each one to claim support.
     */
    public boolean isJavaCompatible(ResolvedClassicalPredictionCoreParams coreParams) {
        return false;
    }

    public boolean isPythonCompatible(ResolvedClassicalPredictionCoreParams coreParams) {
        return false;
    }

    public boolean isSQLCompatible(ResolvedClassicalPredictionCoreParams coreParams) {
        return false;
    }

    public boolean isPMMLCompatible() {
        return false;
    }

    /**
     * Defaults to false; subclasses override to return true.
     */
    public boolean oneModelPerPreprocessingSet() {
        return false;
    }

    /**
     * Default grid length of 1, so for algorithms that do not override this a GRID search has size
     * 1, or min(1, nIter).
     */
    protected int getGridLength(PredictionModelingParams.HyperparametersSpace space) {
        return 1;
    }

    /**
     * Example: GRID strategy with grid length 12 and nIter 5 gives 5, while nIter 0 or below gives
     * 12. Any non-GRID strategy returns nIterRandom regardless of the space.
     */
    public int getSearchSize(PredictionModelingParams.GridSearchParams searchParams, PredictionModelingParams.HyperparametersSpace space) {
        if (searchParams.strategy == PredictionModelingParams.GridSearchParams.Strategy.GRID) {
            if (searchParams.nIter > 0) {
                return Math.min(getGridLength(space), searchParams.nIter);
            }
            return getGridLength(space);
        }
        return searchParams.nIterRandom;
    }

    protected void checkAndUpdateSearchStrategy(PredictionModelingParams pmp, PreTrainPredictionModelingParams usedToTrain) {
        // When the Optional is present, its strategy is logged and written into usedToTrain's own
        // grid_search_params; pmp's strategy is left unchanged.
        Optional<PredictionModelingParams.GridSearchParams.Strategy> maxSupportedStrategy = usedToTrain.checkMaximumSearchStrategy(pmp.gridSearchParams.strategy);
        maxSupportedStrategy.ifPresent(strategy -> {
            logger.warnV("Model %s does not support %s search, switching to %s search", usedToTrain.generateName(), pmp.gridSearchParams.strategy.name(), strategy.name());
            usedToTrain.grid_search_params.strategy = strategy;
        });
    }

    /**
     * Default maximum; subclasses that support fewer strategies override it.
     */
    public PredictionModelingParams.GridSearchParams.Strategy getMaximumSupportedSearchStrategy() {
        return PredictionModelingParams.GridSearchParams.Strategy.BAYESIAN;
    };

    /**
     * One static logger is shared by all algorithm metas, including subclasses.
     */
    protected final static DKULogger logger = DKULogger.getLogger("dku.ml.prediction.algorithm.prediction-algorithm-meta");

}
