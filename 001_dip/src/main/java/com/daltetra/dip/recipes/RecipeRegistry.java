/*
 * Keeps one map from recipe type name to its meta for the whole process, filled with seven metas
 * when the class loads and looked up by a type string or by a serialized recipe's type. register,
 * getMeta(String) and getAllMetas all lock the class, so metas registered later are seen by later
 * lookups. Registering a second meta with a type already present replaces the first one and keeps
 * its place in the order. getParamsAs turns the params JSON of an activity's recipe into a typed
 * params object.
 */
package com.daltetra.dip.recipes;

import com.daltetra.dip.analysis.ml.prediction.flow.EvaluationRecipeMeta;
import com.daltetra.dip.analysis.ml.prediction.flow.StandaloneEvaluationRecipeMeta;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.distinct.DistinctRecipeMeta;
import com.daltetra.dip.dataflow.exec.fuzzyjoin.FuzzyJoinRecipeMeta;
import com.daltetra.dip.dataflow.exec.geojoin.GeoJoinRecipeMeta;
import com.daltetra.dip.dataflow.exec.join.JoinRecipeMeta;
import com.daltetra.dip.dataflow.exec.update.UpdateRecipeMeta;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recipe types, by type name.
 */
public class RecipeRegistry {
    /**
     * Insertion order is kept so that getAllMetas returns metas in registration order.
     */
    private static final Map<String, RecipeMeta> metas = new LinkedHashMap<>();

    static {
        register(UpdateRecipeMeta.META);
        register(JoinRecipeMeta.META);
        register(FuzzyJoinRecipeMeta.META);
        register(GeoJoinRecipeMeta.META);
        register(DistinctRecipeMeta.META);
        register(new EvaluationRecipeMeta());
        register(new StandaloneEvaluationRecipeMeta());
    }

    private RecipeRegistry() {
    }

    public static synchronized void register(RecipeMeta meta) {
        metas.put(meta.getType(), meta);
    }

    /** The meta of a type; throws for an unknown type. */
    public static synchronized RecipeMeta getMeta(String type) {
        RecipeMeta meta = metas.get(type);
        if (meta == null) {
            throw new IllegalArgumentException("Unknown recipe type: " + type);
        }
        return meta;
    }

    public static RecipeMeta getMeta(SerializedRecipe sr) {
        // A recipe whose type has no meta, null included, gets the same IllegalArgumentException
        // as an unknown type string.
        return getMeta(sr.type);
    }

    /** Every registered meta, in registration order. */
    public static synchronized List<RecipeMeta> getAllMetas() {
        // A copy is returned, so callers can iterate it without the lock, and changes to the list
        // leave the registry as it is.
        return new ArrayList<>(metas.values());
    }

    /** The params of the activity's recipe as the given class; fields it does not set keep their defaults. */
    public static <T extends RecipeParams> T getParamsAs(JobActivity activity, Class<T> clazz) {
        JsonObject params = activity.getSubgraph().getRecipe().getModel().params;
        // A recipe with no params is parsed from an empty JSON object, never from null.
        return JSON.parse(params == null ? new JsonObject() : params, clazz);
    }
}
