/*
 * Creates join recipes by wiring the generic virtual-input recipe creator to the join types. The
 * initial payload is built by parsing virtual-input creation settings and filling a
 * JoinRecipePayloadParams through the shared creation service. The output schema comes from a
 * JoinRecipeSchemaComputer run on a sample subgraph of the recipe. Copying reuses the base logic
 * with the join payload class.
 */
package com.daltetra.dip.dataflow.exec.join;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.common.creation.VirtualInputsRecipeCreationSettings;
import com.daltetra.dip.dataflow.exec.joinlike.JoinOutputRole;
import com.daltetra.dip.dataflow.exec.joinlike.VirtualInputBasedRecipeCreationService;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.recipes.common.VirtualInputsSingleOutputRecipeCreatorBase;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

public class JoinRecipeCreator extends VirtualInputsSingleOutputRecipeCreatorBase {
    protected static final DKULogger logger = DKULogger.getLogger("dku.recipes.join.creator");
    
    @Autowired
    VirtualInputBasedRecipeCreationService creationService;
    
    public JoinRecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }
    
    @Override
    protected void setOutputSchema(SerializedRecipe recipe, String payload, Dataset outputDataset) throws Exception {
        FlowRecipe fr = new FlowRecipe(recipe);
        JobActivity activity = new JobActivity(recipesValidationService.getSampleSubgraph(fr));
        // The cast expects the recipe meta to build a JoinRecipeSchemaComputer; any other computer
        // type fails here with a ClassCastException.
        JoinRecipeSchemaComputer schemaComputer = (JoinRecipeSchemaComputer) meta.buildSchemaComputer(authCtx, activity);
        // The payload is handed over before the schema is requested, and only the MAIN output
        // role's schema is written into the output dataset.
        schemaComputer.setPayload(payload);
        outputDataset.setSchema(schemaComputer.getSchema(JoinOutputRole.MAIN));
    }
    
    @Override
    protected void setOutputSchema(SerializedRecipe recipe, String payload, StreamingEndpoint outputStreamingEndpoint) throws Exception {
        // Streaming endpoint outputs are not handled; an Error, not an Exception, is thrown, so
        // handlers that catch only Exception will not catch it.
        throw new Error("Unreachable");
    }

    @Override
    protected String makeInitialPayload(SerializedRecipe sr, JsonObject data, Dataset outputDataset) throws IOException {
        VirtualInputsRecipeCreationSettings settings = JSON.parse(data, VirtualInputsRecipeCreationSettings.class);

        JoinRecipePayloadParams params = new JoinRecipePayloadParams();
        // The creation service resolves the inputs, records them on the recipe and fills in the
        // join defaults and selected columns in params.
        creationService.initializeJoinLikePayload(params, settings, authCtx, sr, outputDataset);

        return JSON.json(params);
    }

    @Override
    public RecipeCreator.CreationResult copy_NT(String projectKey, SerializedRecipe.SerializedRecipeAndPayload source, JsonObject copyData) throws Exception {
        // Passes the join payload class so the base copy works with join payload params.
        return super.copy_NT(projectKey, source, copyData, JoinRecipePayloadParams.class);
    }
}
