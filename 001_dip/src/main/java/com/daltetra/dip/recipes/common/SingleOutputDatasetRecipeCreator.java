/*
 * Creates a recipe whose "main" output is either a streaming endpoint or a dataset. create_NT
 * resolves the first main output and looks for a streaming endpoint of that name first, falling
 * back to the dataset. In each branch the subclass builds the payload, then sets the output's
 * schema from that payload, then the output and the recipe with its payload are saved. Subclasses
 * that accept streaming endpoints must override the endpoint makeInitialPayload, which otherwise
 * throws.
 */
package com.daltetra.dip.recipes.common;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dao.StreamingEndpointsDAO;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.RecipesValidationService;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.datasets.DatasetAccessService;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.util.DatasetLocUtils;
import com.google.gson.JsonObject;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates recipes with one "main" output, a dataset or a streaming endpoint: the subclass makes
 * the initial payload (and may set up the inputs), then sets the output's schema; the recipe, its
 * payload and the output are saved.
 */
public abstract class SingleOutputDatasetRecipeCreator extends RecipeCreator {
    /** The settings of the creation request that concern the output. */
    public static class SingleOutputRecipeCreationSettings {
    }

    /**
     * These fields have no initializers, so Java does not overwrite the values that the
     * RecipeCreator constructor's autowiring puts in them once this class's own initialization
     * runs after super().
     */
    @Autowired
    protected DatasetAccessService datasetAccessService;
    @Autowired
    protected StreamingEndpointsDAO streamingEndpointsDAO;
    @Autowired
    protected RecipesValidationService recipesValidationService;
    @Autowired
    protected DatasetsDAO datasetsDAO;
    @Autowired
    protected RecipesDAO recipesDAO;

    public SingleOutputDatasetRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }

    /**
     * The payload is made before the schema because both setOutputSchema overloads read it.
     */
    protected abstract String makeInitialPayload(SerializedRecipe sr, JsonObject data, Dataset outputDataset) throws Exception;

    protected String makeInitialPayload(SerializedRecipe sr, JsonObject data, StreamingEndpoint outputStreamingEndpoint) throws Exception {
        throw new UnsupportedOperationException("Recipe doesn't work with streaming endpoints");
    }

    protected abstract void setOutputSchema(SerializedRecipe sr, String payload, Dataset outputDataset) throws Exception;

    protected abstract void setOutputSchema(SerializedRecipe sr, String payload, StreamingEndpoint outputStreamingEndpoint) throws Exception;

    @Override
    public CreationResult create_NT(SerializedRecipe sr, JsonObject creationData) throws Exception {
        // Only the first main output is used; any further main outputs are neither read nor saved
        // here.
        List<SerializedRecipe.RecipeOutput> outputs = sr.getOutputsForRole("main");
        if (outputs.isEmpty()) {
            throw new IllegalArgumentException("Illegal outputs parameters for recipe: missing main role");
        }
        DatasetLocUtils.DatasetLoc outputLoc = DatasetLocUtils.resolveSmart(sr.projectKey, outputs.get(0).ref);
        // When no streaming endpoint has this location, the output is treated as a dataset and
        // loaded through datasetAccessService.
        StreamingEndpoint se = streamingEndpointsDAO.getOrNull(outputLoc);
        if (se != null) {
            String payload = makeInitialPayload(sr, creationData, se);
            setOutputSchema(sr, payload, se);
            // The output is saved before the recipe, both inside the caller's transaction, as for
            // every "_NT" method.
            streamingEndpointsDAO.save(se);
            recipesDAO.save(sr, payload);
        } else {
            Dataset outputDataset = datasetAccessService.getMandatory(outputLoc);
            String payload = makeInitialPayload(sr, creationData, outputDataset);
            setOutputSchema(sr, payload, outputDataset);
            datasetsDAO.save(outputDataset.getModel());
            recipesDAO.save(sr, payload);
        }
        // The id is the name the caller gave in sr; nothing here makes it unique.
        CreationResult ret = new CreationResult();
        ret.id = sr.name;
        return ret;
    }
}
