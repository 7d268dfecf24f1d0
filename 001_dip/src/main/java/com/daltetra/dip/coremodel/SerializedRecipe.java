package com.daltetra.dip.coremodel;

import com.daltetra.dip.util.DatasetLocUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A recipe as stored in its project: its type, and its inputs and outputs grouped by role. Refs
 * are smart names (bare in the recipe's project, {@code PROJECT.name} otherwise).
 */
public class SerializedRecipe {
    public String projectKey;
    public String name;
    public String type;
    public Map<String, RecipeRole<RecipeInput>> inputs = new LinkedHashMap<>();
    public Map<String, RecipeRole<RecipeOutput>> outputs = new LinkedHashMap<>();

    /** {@code PROJECTKEY.name} */
    public String getFullId() {
        return projectKey + "." + name;
    }

    /** The items of one role. */
    public static class RecipeRole<T> {
        public List<T> items = new ArrayList<>();
    }

    public static class RecipeInput {
        public String ref;

        public RecipeInput(String ref) {
            this.ref = ref;
        }
    }

    public static class RecipeOutput {
        public String ref;
        /** Append to the output instead of overwriting it. */
        public boolean appendMode;

        public RecipeOutput(String ref) {
            this.ref = ref;
        }

        /** Where the output is, its smart ref read from the given project. */
        public DatasetLocUtils.DatasetLoc getLoc(String contextProjectKey) {
            return DatasetLocUtils.resolveSmart(contextProjectKey, ref);
        }
    }

    /** The inputs of the role, in order; empty when the role has none. */
    public List<RecipeInput> getInputsForRole(String role) {
        RecipeRole<RecipeInput> r = inputs.get(role);
        return r == null ? new ArrayList<>() : r.items;
    }

    /** The outputs of the role, in order; empty when the role has none. */
    public List<RecipeOutput> getOutputsForRole(String role) {
        RecipeRole<RecipeOutput> r = outputs.get(role);
        return r == null ? new ArrayList<>() : r.items;
    }

    public void addInput(String role, String ref) {
        inputs.computeIfAbsent(role, k -> new RecipeRole<>()).items.add(new RecipeInput(ref));
    }

    public void addOutput(String role, String ref) {
        outputs.computeIfAbsent(role, k -> new RecipeRole<>()).items.add(new RecipeOutput(ref));
    }
}
