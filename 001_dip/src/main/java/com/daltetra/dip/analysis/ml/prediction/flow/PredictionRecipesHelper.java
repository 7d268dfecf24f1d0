/*
 * Builds evaluation and standalone evaluation recipes from creation options and stores each
 * through RecipesDAO with a JSON payload. An evaluation recipe's payload copies the backend and
 * prediction type from the core params of the saved model's active version; the proxy runner uses
 * these. A standalone recipe gets an empty payload. Both methods return the stored recipe's name.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.prediction.ResolvedPredictionCoreParams;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dao.SavedModel;
import com.daltetra.dip.dao.SavedModelsDAO;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.DatasetLocUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Writes new evaluation recipes into their project. Built with new: autowire it before use. The
 * methods are non-transactional: the caller holds the write transaction.
 */
public class PredictionRecipesHelper {
    @Autowired
    private RecipesDAO recipesDAO;
    @Autowired
    private SavedModelsDAO savedModelsDAO;

    /**
     * Creates the recipe; a blank name becomes {@code evaluate_on_<input>}. Absent outputs are left
     * out of the recipe. Returns the recipe's name.
     */
    public String createEvaluationRecipe_NT(AuthCtx authCtx, String projectKey, String name, PredictionRecipesService.EvaluationRecipeCreationOptions opts) throws IOException {
        SerializedRecipe sr = new SerializedRecipe();
        sr.projectKey = projectKey;
        sr.type = EvaluationRecipeMeta.TYPE;
        // Only the input's bare name from resolveSmart goes into the default name, not its project
        // part.
        sr.name = StringUtils.isBlank(name) ? "evaluate_on_" + bareName(projectKey, opts.inputDatasetSmartName) : name;
        // The main input and the model are added without a null check; only the three outputs are
        // optional.
        sr.addInput("main", opts.inputDatasetSmartName);
        sr.addInput("model", opts.savedModelSmartName);
        addOutputIfSet(sr, "main", opts.scoredDatasetSmartName);
        addOutputIfSet(sr, "metrics", opts.metricsDatasetSmartName);
        addOutputIfSet(sr, "evaluationStore", opts.evaluationStoreSmartName);
        return save(authCtx, sr, payload(projectKey, opts.savedModelSmartName));
    }

    /** Creates the recipe, named {@code standalone_evaluate_<input>}. Returns the recipe's name. */
    public String createStandaloneEvaluationRecipe_NT(AuthCtx authCtx, String projectKey, PredictionRecipesService.StandaloneEvaluationRecipeCreationOptions opts) throws IOException {
        SerializedRecipe sr = new SerializedRecipe();
        sr.projectKey = projectKey;
        sr.type = StandaloneEvaluationRecipeMeta.TYPE;
        // There is no name parameter: the name is always derived from the input.
        sr.name = "standalone_evaluate_" + bareName(projectKey, opts.inputDatasetSmartName);
        sr.addInput("main", opts.inputDatasetSmartName);
        if (opts.referenceDatasetSmartName != null) {
            sr.addInput("reference", opts.referenceDatasetSmartName);
        }
        addOutputIfSet(sr, "main", opts.evaluationStoreSmartName);
        // An empty payload: backendType and predictionType both stay null here.
        return save(authCtx, sr, new EvaluationRecipePayloadParams());
    }

    /**
     * What picks the runner: the backend and prediction type of the model's active version, left
     * blank when the model has none.
     */
    private EvaluationRecipePayloadParams payload(String projectKey, String savedModelSmartName) throws IOException {
        EvaluationRecipePayloadParams ret = new EvaluationRecipePayloadParams();
        // The resolved project key, not the recipe's, locates the saved model and its files, since
        // the smart name can point into another project.
        DatasetLocUtils.DatasetLoc loc = DatasetLocUtils.resolveSmart(projectKey, savedModelSmartName);
        SavedModel sm = savedModelsDAO.getOrNull(loc.projectKey, loc.name);
        if (sm != null && sm.activeVersion != null) {
            // The active version's core params are read from its preprocessing folder, which for a
            // saved model version is the version folder itself.
            File core = FullModelId.forSavedModelVersion(loc.projectKey, loc.name, sm.activeVersion).getPreprocessingFile("core_params.json");
            ResolvedPredictionCoreParams rpcp = JSON.parseFile(core, ResolvedPredictionCoreParams.class);
            ret.backendType = rpcp.backendType;
            ret.predictionType = rpcp.prediction_type;
        }
        return ret;
    }

    private String save(AuthCtx authCtx, SerializedRecipe sr, EvaluationRecipePayloadParams payload) throws IOException {
        // The recipe is stored before the log line, so the log records only recipes whose create
        // call returned without throwing.
        recipesDAO.create(sr, JSON.pretty(payload));
        logger.infoV("%s created recipe %s.%s (%s)", authCtx, sr.projectKey, sr.name, sr.type);
        return sr.name;
    }

    private static void addOutputIfSet(SerializedRecipe sr, String role, String ref) {
        // Only null is skipped; any other reference, even an empty string, becomes an output.
        if (ref != null) {
            sr.addOutput(role, ref);
        }
    }

    private static String bareName(String projectKey, String smartName) {
        return DatasetLocUtils.resolveSmart(projectKey, smartName).name;
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.ml.recipes");
}
