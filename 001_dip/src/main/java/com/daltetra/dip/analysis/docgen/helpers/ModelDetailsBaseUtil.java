/*
 * Static helpers that load a model's details according to the task type and wrap any model as a
 * JsonPath document that extractors can query. The result of getModel can be passed straight to
 * getDocumentContext.
 */
package com.daltetra.dip.analysis.docgen.helpers;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.ml.clustering.ClusteringResultsReader;
import com.daltetra.dip.analysis.ml.prediction.PredictionResultsReader;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.ModelDetailsBase;
import com.daltetra.dip.utils.JSON;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ParseContext;
import com.jayway.jsonpath.spi.json.JsonSmartJsonProvider;
import com.jayway.jsonpath.spi.mapper.JsonSmartMappingProvider;

import java.io.IOException;

public class ModelDetailsBaseUtil {
    private ModelDetailsBaseUtil() {

    }

    public static ModelDetailsBase getModel(final MLTask mlTask, final FullModelId fmi) throws IOException {
        // Only PREDICTION tasks use the prediction reader; every other task type, including a null
        // taskType, goes to the clustering reader.
        if (MLTask.MLTaskType.PREDICTION.equals(mlTask.taskType)) {
            return PredictionResultsReader.makeModelDetails(fmi);
        }
        return ClusteringResultsReader.makeDetails(fmi);
    }

    public static DocumentContext getDocumentContext(final ModelDetailsBase model) {
        // The model is first serialized to a JSON string and then parsed with the json-smart
        // providers, so the returned context is a separate tree and not a view of the model
        // object.
        ParseContext parseContext = JsonPath.using(Configuration.builder()
                .mappingProvider(new JsonSmartMappingProvider())
                .jsonProvider(new JsonSmartJsonProvider())
                .build());
        return parseContext.parse(JSON.json(model));
    }
}
