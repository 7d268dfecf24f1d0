package com.daltetra.dip.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.regex.Pattern;

/** Hides the values of sensitive keys in JSON trees, at any depth, before they are logged. */
public class JSONRedactor {
    public static final String REDACTED = "**redacted**";

    public static class RedactionConfig {
        /** Keys whose values are hidden, matched case-insensitively against the whole key. */
        public final Pattern keyPattern;

        public RedactionConfig(String keyRegex) {
            this.keyPattern = Pattern.compile(keyRegex, Pattern.CASE_INSENSITIVE);
        }
    }

    /** Returns a redacted copy; the given object is left unchanged. */
    public static JsonObject redactObject(JsonObject object, RedactionConfig config) {
        JsonObject copy = object.deepCopy();
        redact(copy, config);
        return copy;
    }

    private static void redact(JsonElement element, RedactionConfig config) {
        if (element.isJsonArray()) {
            for (JsonElement e : (JsonArray) element) {
                redact(e, config);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull() && config.keyPattern.matcher(e.getKey()).matches()) {
                    e.setValue(new JsonPrimitive(REDACTED));
                } else {
                    redact(e.getValue(), config);
                }
            }
        }
    }
}
