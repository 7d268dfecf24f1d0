/*
 * Rebuilds a trained prediction model's details by merging its JSON files into one object under
 * fixed keys. That object is parsed into the class detailsClass picks from the core params.
 * Classical details get their perf parsed separately, because its class depends on the prediction
 * type. Other kinds take perf straight from the merged object. readOrNull and addIfPresent are
 * package-visible helpers for these reads.
 */
package com.daltetra.dip.analysis.ml.prediction;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.prediction.BinaryClassificationModelPerf;
import com.daltetra.dip.analysis.model.prediction.CausalPredictionModelDetails;
import com.daltetra.dip.analysis.model.prediction.ClassicalPredictionModelDetails;
import com.daltetra.dip.analysis.model.prediction.DeepHubPredictionModelDetails;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.analysis.model.prediction.PredictionModelDetails;
import com.daltetra.dip.analysis.model.prediction.RegressionModelPerf;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the details of a trained prediction model from its folder. The preprocessing folder holds
 * {@code core_params.json}, {@code rpreprocessing_params.json} and {@code split_desc.json}; the
 * model folder holds {@code rmodeling_params.json}, {@code perf.json} and {@code iperf.json}. A file
 * that is absent leaves its field null. The kind of details follows the core params: deep hub
 * backend, causal prediction type, otherwise classical.
 */
public class PredictionResultsReader {

    public static PredictionModelDetails makeModelDetails(FullModelId fmi) throws IOException {
        JsonObject coreParams = readOrNull(fmi.getPreprocessingFile("core_params.json"));
        // Core params are the one required file: without them neither the details class nor the
        // prediction type can be known.
        if (coreParams == null) {
            throw new IOException("No core params for model " + fmi);
        }
        Class<? extends PredictionModelDetails> clazz = detailsClass(coreParams);

        JsonObject o = new JsonObject();
        o.add("coreParams", coreParams);
        addIfPresent(o, "preprocessing", fmi.getPreprocessingFile("rpreprocessing_params.json"));
        addIfPresent(o, "splitDesc", fmi.getPreprocessingFile("split_desc.json"));
        addIfPresent(o, "modeling", fmi.getModelFile("rmodeling_params.json"));
        addIfPresent(o, "iperf", fmi.getModelFile("iperf.json"));
        // Only non-classical details get perf.json in the merged object. Classical details never
        // get a perf key there, so their perf is set only by the branches below.
        if (clazz != ClassicalPredictionModelDetails.class) {
            addIfPresent(o, "perf", fmi.getModelFile("perf.json"));
            return JSON.parse(o, clazz);
        }
        ClassicalPredictionModelDetails ret = JSON.parse(o, ClassicalPredictionModelDetails.class);
        // The classical perf is abstract: its class follows the prediction type (none for multiclass).
        JsonObject perf = readOrNull(fmi.getModelFile("perf.json"));
        // Example: prediction_type REGRESSION gives RegressionModelPerf and BINARY_CLASSIFICATION
        // gives BinaryClassificationModelPerf. Any other type, or no perf.json, leaves perf as
        // parsed from o, which had no perf key.
        if (perf != null && ret.coreParams.prediction_type == PredictionMLTask.PredictionType.REGRESSION) {
            ret.perf = JSON.parse(perf, RegressionModelPerf.class);
        } else if (perf != null && ret.coreParams.prediction_type == PredictionMLTask.PredictionType.BINARY_CLASSIFICATION) {
            ret.perf = JSON.parse(perf, BinaryClassificationModelPerf.class);
        }
        return ret;
    }

    /**
     * Deep hub is checked first, so a DEEP_HUB backend wins over a causal prediction type.
     * Example: {"prediction_type": "CAUSAL_REGRESSION"} with no backendType gives
     * CausalPredictionModelDetails. {"prediction_type": "REGRESSION"}, a missing type or a JSON
     * null type gives the classical class.
     */
    private static Class<? extends PredictionModelDetails> detailsClass(JsonObject coreParams) {
        JsonElement backend = coreParams.get("backendType");
        if (backend != null && !backend.isJsonNull() && MLTask.BackendType.DEEP_HUB.name().equals(backend.getAsString())) {
            return DeepHubPredictionModelDetails.class;
        }
        JsonElement type = coreParams.get("prediction_type");
        if (type != null && !type.isJsonNull()) {
            String t = type.getAsString();
            if (PredictionMLTask.PredictionType.CAUSAL_BINARY_CLASSIFICATION.name().equals(t)
                    || PredictionMLTask.PredictionType.CAUSAL_REGRESSION.name().equals(t)) {
                return CausalPredictionModelDetails.class;
            }
        }
        return ClassicalPredictionModelDetails.class;
    }

    /**
     * A missing file adds no key, so the field it maps to keeps its default after parsing.
     */
    static void addIfPresent(JsonObject o, String key, File f) throws IOException {
        JsonObject v = readOrNull(f);
        if (v != null) {
            o.add(key, v);
        }
    }

    /**
     * Returns null when the path is not a regular file, whether absent or a folder. A file whose
     * JSON is not an object makes Gson's getAsJsonObject throw IllegalStateException.
     */
    static JsonObject readOrNull(File f) throws IOException {
        if (!f.isFile()) {
            return null;
        }
        return JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
