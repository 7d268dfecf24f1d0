/*
 * Creates fuzzy join recipes. The initial payload is built from virtual input settings by a shared
 * join-like creation service. A recipe is copied by passing the fuzzy join payload class to the
 * base copy routine. The output dataset schema comes from the recipe's schema computer, run on a
 * sample subgraph. Only dataset outputs are handled; the streaming endpoint overload throws.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.common.creation.VirtualInputsRecipeCreationSettings;
import com.daltetra.dip.dataflow.exec.joinlike.VirtualInputBasedRecipeCreationService;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.recipes.common.VirtualInputsSingleOutputRecipeCreatorBase;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

public class FuzzyJoinRecipeCreator extends VirtualInputsSingleOutputRecipeCreatorBase {

    /**
     * Field-injected by Spring; makeInitialPayload dereferences it, so it relies on the creator
     * being built by the container.
     */
    @Autowired
    VirtualInputBasedRecipeCreationService creationService;

    public FuzzyJoinRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }

    @Override
    protected String makeInitialPayload(SerializedRecipe sr, JsonObject data, Dataset outputDataset) throws IOException {
        // Parses the creation request into settings. The service then fills a fresh payload from
        // those settings, the auth context, the recipe and the output dataset, and the payload is
        // returned serialized as JSON.
        VirtualInputsRecipeCreationSettings settings = JSON.parse(data, VirtualInputsRecipeCreationSettings.class);
        FuzzyJoinRecipePayloadParams params = new FuzzyJoinRecipePayloadParams();
        creationService.initializeJoinLikePayload(params, settings, authCtx, sr, outputDataset);
        return JSON.json(params);
    }

    @Override
    public RecipeCreator.CreationResult copy_NT(String projectKey, SerializedRecipe.SerializedRecipeAndPayload source, JsonObject copyData) throws Exception {
        // Passes the fuzzy join payload class so the base copy routine reads the source payload as
        // fuzzy join params.
        return super.copy_NT(projectKey, source, copyData, FuzzyJoinRecipePayloadParams.class);
    }

    @Override
    protected void setOutputSchema(SerializedRecipe recipe, String payload, Dataset outputDataset) throws Exception {
        FlowRecipe fr = new FlowRecipe(recipe);
        // The schema computer needs a job activity, which is built here from the sample subgraph
        // that the validation service derives for this recipe.
        JobActivity activity = new JobActivity(recipesValidationService.getSampleSubgraph(fr));
        // The cast assumes the meta builds a FuzzyJoinRecipeSchemaComputer; any other type throws
        // ClassCastException.
        FuzzyJoinRecipeSchemaComputer schemaComputer = (FuzzyJoinRecipeSchemaComputer) meta.buildSchemaComputer(authCtx, activity);
        // The payload is set before getSchema is read, so the schema is computed from this
        // payload.
        schemaComputer.setPayload(payload);
        outputDataset.setSchema(schemaComputer.getSchema());
    }

    @Override
    protected void setOutputSchema(SerializedRecipe recipe, String payload, StreamingEndpoint outputStreamingEndpoint)
            throws Exception {
        // Streaming endpoint outputs are not expected for this recipe, and reaching this overload
        // throws an Error rather than a checked exception.
        throw new Error("Unreachable");
    }
}
