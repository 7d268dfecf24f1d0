package com.daltetra.dip.coremodel;

import com.daltetra.dip.util.DatasetLocUtils;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A recipe as stored in its project ({@code config/projects/<KEY>/recipes/<name>.json}); its
 * payload (script or JSON settings) is kept beside it.
 */
public class SerializedRecipe {
    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String name;
    public String type;
    public boolean neverRecomputeExistingPartitions;
    public boolean redispatchPartitioning;
    /** Inputs and outputs by role, e.g. "main" */
    public Map<String, RecipeRole<RecipeInput>> inputs = new LinkedHashMap<>();
    public Map<String, RecipeRole<RecipeOutput>> outputs = new LinkedHashMap<>();
    /** The settings of the recipe type (beside the payload), read as its params class; null: the defaults */
    public JsonObject params;

    /** {@code PROJECTKEY.name} */
    public String getFullId() {
        return projectKey + "." + name;
    }

    public static class RecipeRole<T> {
        public List<T> items = new ArrayList<>();
    }

    public static class RecipeInput {
        /** The dataset (or other object) read: a name in the project or "PROJ.name" */
        public String ref;

        public RecipeInput(String ref) {
            this.ref = ref;
        }
    }

    public static class RecipeOutput {
        public String ref;
        /** whether the recipe adds to the output rather than overwriting it */
        public boolean appendMode;

        public RecipeOutput(String ref) {
            this.ref = ref;
        }

        /** Where the output is, its smart ref read from the given project. */
        public DatasetLocUtils.DatasetLoc getLoc(String contextProjectKey) {
            return DatasetLocUtils.resolveSmart(contextProjectKey, ref);
        }
    }

    /** A recipe with its payload. */
    public static class SerializedRecipeAndPayload {
        public SerializedRecipe recipe;
        public String payload;

        public SerializedRecipeAndPayload(SerializedRecipe recipe, String payload) {
            this.recipe = recipe;
            this.payload = payload;
        }
    }

    public String getType() {
        return type;
    }

    /** The live map of inputs by role. */
    public Map<String, RecipeRole<RecipeInput>> getInputsUnsafe() {
        return inputs;
    }

    public void addInput(String role, String ref) {
        inputs.computeIfAbsent(role, r -> new RecipeRole<>()).items.add(new RecipeInput(ref));
    }

    public void addOutput(String role, String ref) {
        outputs.computeIfAbsent(role, r -> new RecipeRole<>()).items.add(new RecipeOutput(ref));
    }

    /** The inputs of a role, empty if the role has none. */
    public List<RecipeInput> getInputsForRole(String role) {
        RecipeRole<RecipeInput> r = inputs.get(role);
        return r == null ? new ArrayList<>() : r.items;
    }

    public List<RecipeOutput> getOutputsForRole(String role) {
        RecipeRole<RecipeOutput> r = outputs.get(role);
        return r == null ? new ArrayList<>() : r.items;
    }

    /** Every input ref, role after role. */
    public List<String> getInputRefs() {
        List<String> refs = new ArrayList<>();
        inputs.values().forEach(r -> r.items.forEach(i -> refs.add(i.ref)));
        return refs;
    }

    public List<String> getOutputRefs() {
        List<String> refs = new ArrayList<>();
        outputs.values().forEach(r -> r.items.forEach(o -> refs.add(o.ref)));
        return refs;
    }
}
