/*
 * Base for recipe creators with a single input and a single output. The initial payload is built
 * from the first input in the "main" role. That input is looked up first as a streaming endpoint
 * and otherwise as a dataset, and the work goes to one of four overloads chosen by the input kind
 * and the output kind. Only the dataset-to-dataset overload is abstract. The three overloads
 * involving a streaming endpoint throw UnsupportedOperationException unless a subclass overrides
 * them.
 */
package com.daltetra.dip.recipes.common;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.util.DatasetLocUtils;
import com.daltetra.dip.utils.DKULogger;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public abstract class SISORecipeCreator extends SingleOutputDatasetRecipeCreator {
	public SISORecipeCreator(AuthCtx authCtx, RecipeMeta meta) {
		super(authCtx, meta);
	}
	
	@Override
	protected String makeInitialPayload(SerializedRecipe recipe, JsonObject data, Dataset outputDataset) throws Exception {
		// The input kind is found at run time, while the output kind is fixed by which of the two
		// overrides the base class calls.
		final Object input = getInputDatasetOrStreamingEndpoint(recipe);
		if (input instanceof StreamingEndpoint) {
			return makeInitialPayload(recipe, (StreamingEndpoint) input, outputDataset, data);
		} else {
			return makeInitialPayload(recipe, (Dataset) input, outputDataset, data);
		}
	}
	
	@Override
	protected String makeInitialPayload(SerializedRecipe recipe, JsonObject data, StreamingEndpoint outputStreamingEndpoint) throws Exception {
		final Object input = getInputDatasetOrStreamingEndpoint(recipe);
		if (input instanceof StreamingEndpoint) {
			return makeInitialPayload(recipe, (StreamingEndpoint) input, outputStreamingEndpoint, data);
		} else {
			return makeInitialPayload(recipe, (Dataset) input, outputStreamingEndpoint, data);
		}
	}
	
	/**
	 * Required in every subclass: the dataset-in, dataset-out case.
	 */
	protected abstract String makeInitialPayload(SerializedRecipe recipe, Dataset inputDataset, Dataset outputDataset, JsonObject data);

	/** Make initial payload when there is an output streaming endpoint (default implementation errors out) */
	protected String makeInitialPayload(SerializedRecipe recipe, Dataset inputDataset, StreamingEndpoint outputStreamingEndpoint, JsonObject data) {
		throw new UnsupportedOperationException("Recipe doesn't work with streaming endpoints");			
	}

	/** Make initial payload when there is an input streaming endpoint (default implementation errors out) */
	protected String makeInitialPayload(SerializedRecipe recipe, StreamingEndpoint inputStreamingEndpoint, Dataset outputDataset, JsonObject data) {
		throw new UnsupportedOperationException("Recipe doesn't work with streaming endpoints");			
	}

	/** Make initial payload when there are input and output streaming endpoints (default implementation errors out) */
	protected String makeInitialPayload(SerializedRecipe recipe, StreamingEndpoint inputStreamingEndpoint, StreamingEndpoint outputStreamingEndpoint, JsonObject data) {
		throw new UnsupportedOperationException("Recipe doesn't work with streaming endpoints");			
	}

	/**
	 * Looks up only a dataset at the main input location; getMandatory is used, so a missing one
	 * is not returned as null.
	 */
	protected Dataset getInputDataset(SerializedRecipe recipe) throws IOException {
		DatasetLocUtils.DatasetLoc inputLoc = getInputLoc(recipe);
		return datasetAccessService.getMandatory(inputLoc);
	}
	
	protected StreamingEndpoint getInputStreamingEndpoint(SerializedRecipe recipe) throws IOException {
		DatasetLocUtils.DatasetLoc inputLoc = getInputLoc(recipe);
		return streamingEndpointsDAO.getMandatory(inputLoc);
	}

	protected Object getInputDatasetOrStreamingEndpoint(SerializedRecipe recipe) throws IOException {
		DatasetLocUtils.DatasetLoc inputLoc = getInputLoc(recipe);
		
		// If a streaming endpoint and a dataset resolve to the same location, the streaming
		// endpoint takes precedence.
		StreamingEndpoint se = streamingEndpointsDAO.getOrNull(inputLoc);
		if (se != null)
			return se;
		else
			return datasetAccessService.getMandatory(inputLoc);
	}

	private DatasetLocUtils.DatasetLoc getInputLoc(SerializedRecipe recipe) {
		// Only the first "main" input is used and any further ones are ignored; an empty role
		// throws IllegalArgumentException.
		List<SerializedRecipe.RecipeInput> inputsForRole = recipe.getInputsForRole("main");
		if (inputsForRole.isEmpty())
			throw new IllegalArgumentException("Illegal inputs parameters for recipe: missing main role");

		SerializedRecipe.RecipeInput input = inputsForRole.get(0);
		// The input ref is resolved against the recipe's own project key.
		return DatasetLocUtils.resolveSmart(recipe.projectKey, input.ref);
	}
	
	@Override
	protected void setOutputSchema(SerializedRecipe recipe, String payload, StreamingEndpoint outputStreamingEndpoint) throws Exception {
		// With a streaming endpoint output, schema setting throws an Error rather than returning.
		throw new Error("Unreachable");
	}

	
	protected final static DKULogger logger = DKULogger.getLogger("dku.recipes.siso.creator");
	
}
