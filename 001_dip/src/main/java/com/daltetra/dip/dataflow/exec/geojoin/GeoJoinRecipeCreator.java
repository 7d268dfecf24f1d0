/*
 * Creates geojoin recipes. It builds the initial payload from the creation settings, computes the
 * output dataset's schema from that payload, and copies recipes into another project. The schema
 * step builds a sample subgraph of the recipe, gets the schema computer from the recipe meta and
 * casts it to GeoJoinRecipeSchemaComputer. Output to a streaming endpoint is not supported and
 * throws an Error.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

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

import org.springframework.beans.factory.annotation.Autowired;

public class GeoJoinRecipeCreator extends VirtualInputsSingleOutputRecipeCreatorBase {

    public GeoJoinRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }

    /**
     * Filled by Spring field injection, so it stays null until the container wires this object.
     * makeInitialPayload depends on it.
     */
    @Autowired
    VirtualInputBasedRecipeCreationService creationService;

    @Override
    protected void setOutputSchema(SerializedRecipe recipe, String payload, Dataset outputDataset) throws Exception {
        FlowRecipe fr = new FlowRecipe(recipe);
        JobActivity activity = new JobActivity(recipesValidationService.getSampleSubgraph(fr));

        // The cast throws ClassCastException if the meta builds any other kind of computer.
        GeoJoinRecipeSchemaComputer schemaComputer = (GeoJoinRecipeSchemaComputer) meta.buildSchemaComputer(authCtx, activity);
        // The computer is built without the payload, so it receives the payload here before the
        // schema is read.
        schemaComputer.setPayload(payload);
        outputDataset.setSchema(schemaComputer.getSchema());
    }

    @Override
    protected void setOutputSchema(SerializedRecipe recipe, String payload, StreamingEndpoint outputStreamingEndpoint) throws Exception {
        throw new Error("Unreachable");
    }

    @Override
    protected String makeInitialPayload(SerializedRecipe sr, JsonObject data, Dataset outputDataset) throws Exception {
        VirtualInputsRecipeCreationSettings recipeCreationSettings = JSON.parse(data,VirtualInputsRecipeCreationSettings.class);
        GeoJoinRecipePayloadParams p = new GeoJoinRecipePayloadParams();
        // The service fills the empty payload in place from the settings, the recipe and the
        // output dataset. The filled payload is then serialized to JSON.
        this.creationService.initializeJoinLikePayload(p, recipeCreationSettings, authCtx, sr, outputDataset);
        return JSON.json(p);
    }

    @Override
    public RecipeCreator.CreationResult copy_NT(String targetProjectKey, SerializedRecipe.SerializedRecipeAndPayload source, JsonObject params) throws Exception {
        return super.copy_NT(targetProjectKey, source, params, GeoJoinRecipePayloadParams.class);
    }
}
