/*
 * Builds the variables a project sees by reading up to three JSON layers inside one read
 * transaction: the instance file first, then the project file's "standard" and "local" objects.
 * All layers are flattened into one string map, where a later put of the same key replaces the
 * earlier value. Missing files and missing or non-object parts are skipped rather than treated as
 * errors.
 */
package com.daltetra.dip.variables;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Variables: the instance's ({@code config/variables.json}, an object), then the project's
 * ({@code config/projects/<KEY>/variables.json}: "standard", overridden by "local"). Later ones win.
 * Values that are not strings are kept as their JSON text.
 */
@Service
public class VariablesService {
    /**
     * The path is relative to the config folder that the transaction in getContext is opened on.
     */
    public static final RelFile INSTANCE_VARIABLES_FILE = RelFile.global("variables.json");

    public static RelFile projectVariablesFile(String projectKey) {
        return RelFile.global("projects", projectKey, "variables.json");
    }

    /**
     * The merge order is instance, then standard, then local. For example, instance {"a":"1"},
     * standard {"a":"2"} and local {"a":3} give a = "3". The LinkedHashMap keeps the position
     * where a key was first inserted even when a later layer overrides its value.
     */
    public VariablesContext getContext(String projectKey) throws IOException {
        Map<String, String> vars = new LinkedHashMap<>();
        try (Transaction t = ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "variables")) {
            TransactionRef ref = TransactionContext.retrieveRead();
            JsonObject instance = read(ref, INSTANCE_VARIABLES_FILE);
            if (instance != null) addAll(vars, instance);
            JsonObject project = read(ref, projectVariablesFile(projectKey));
            if (project != null) {
                // A part that is absent or is not an object, such as an array, adds nothing.
                for (String part : new String[]{"standard", "local"}) {
                    if (project.has(part) && project.get(part).isJsonObject()) addAll(vars, project.getAsJsonObject(part));
                }
            }
        }
        return new VariablesContext(vars);
    }

    /**
     * A missing file gives null, so the caller skips that layer; other read failures propagate as
     * IOException.
     */
    private static JsonObject read(TransactionRef ref, RelFile f) throws IOException {
        return ref.isFile(f) ? ref.readObject(f, JsonObject.class) : null;
    }

    private static void addAll(Map<String, String> vars, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            // Primitives are unquoted, so "x" becomes x and 3 becomes 3. A JSON null or an object
            // keeps its JSON text: null stays null and [1,2] stays [1,2].
            vars.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }
}
