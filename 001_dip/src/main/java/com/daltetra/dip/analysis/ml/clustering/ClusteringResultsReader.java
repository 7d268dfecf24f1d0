package com.daltetra.dip.analysis.ml.clustering;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.clustering.ClusteringModelDetails;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the details of a trained clustering model from its folder: {@code core_params.json},
 * {@code rpreprocessing_params.json} and {@code split_desc.json} in the preprocessing folder,
 * {@code rmodeling_params.json} in the model folder. An absent file leaves its field null.
 */
public class ClusteringResultsReader {

    public static ClusteringModelDetails makeDetails(FullModelId fmi) throws IOException {
        JsonObject o = new JsonObject();
        addIfPresent(o, "coreParams", fmi.getPreprocessingFile("core_params.json"));
        addIfPresent(o, "preprocessing", fmi.getPreprocessingFile("rpreprocessing_params.json"));
        addIfPresent(o, "splitDesc", fmi.getPreprocessingFile("split_desc.json"));
        addIfPresent(o, "modeling", fmi.getModelFile("rmodeling_params.json"));
        return JSON.parse(o, ClusteringModelDetails.class);
    }

    private static void addIfPresent(JsonObject o, String key, File f) throws IOException {
        if (f.isFile()) {
            o.add(key, JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)));
        }
    }
}
