/*
 * Interface for post-training modeling parameters. A nested class's static initializer registers a
 * JSON adapter that picks the concrete class from the fields present in the JSON. The adapter
 * exists only once JsonAdapterInit has been initialized, so that must happen before JSON reads
 * these params. Serialization hands the object straight back to the context.
 */
package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.clustering.PostTrainClusteringModelingParams;
import com.daltetra.dip.analysis.model.prediction.DeepHubPostTrainModelingParams;
import com.daltetra.dip.analysis.model.prediction.PostTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public interface PostTrainModelingParams {

	ModelTrainInfo.PostSearchDescription generatePostSearchDescription(ModelTrainInfo.PreSearchDescription preSearchDescription, PreTrainModelingParams preTrainParams);

	String getAlgorithmName();

	/**
	 * The static block runs once, on the first active use of JsonAdapterInit; referencing the
	 * interface alone does not run it.
	 */
	class JsonAdapterInit {
		static {
			JSON.registerAdapter(PostTrainModelingParams.class, new JSON.Adapter<PostTrainModelingParams>() {
				@Override
				public PostTrainModelingParams deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
					// The element must be a JSON object; an array or primitive makes
					// getAsJsonObject throw.
					final JsonObject jsonObj = jsonElement.getAsJsonObject();
					// Fields are checked in this order, so "k" wins even when "type" is present:
					// {"k":5,"type":"X"} becomes clustering params.
					if (jsonObj.has("k")) {
						return jsonDeserializationContext.deserialize(jsonElement, PostTrainClusteringModelingParams.class);
					}else if (jsonObj.has("type")) {
						String type = jsonObj.get("type").getAsString();
						
						if (PredictionMLTask.PredictionType.DEEP_HUB_IMAGE_OBJECT_DETECTION.name().equals(type)) {
							return jsonDeserializationContext.deserialize(jsonElement, DeepHubPostTrainModelingParams.ObjectDetectionPostTrainModelingParams.class);
						} else if (PredictionMLTask.PredictionType.DEEP_HUB_IMAGE_CLASSIFICATION.name().equals(type)){
							return jsonDeserializationContext.deserialize(jsonElement, DeepHubPostTrainModelingParams.ImageClassificationPostTrainModelingParams.class);
						} else {
							throw new IllegalArgumentException("Unknown type: " + type);
						}
						
					} else {
						// An object with neither "k" nor "type", including {}, is read as plain
						// prediction params.
						return jsonDeserializationContext.deserialize(jsonElement, PostTrainPredictionModelingParams.class);
					}
				}

				@Override
				public JsonElement serialize(PostTrainModelingParams modelingParams, Type type, JsonSerializationContext ctx) {
					return ctx.serialize(modelingParams);
				}
			});
		}
	}
}
