/*
 * Stores settings as key-to-text pairs; addAll turns each value into String.valueOf text, and the
 * typed getters parse that text on every read, giving the default when a key is absent or holds
 * null.
 */
package com.daltetra.dip.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value settings, read with typed getters and defaults.
 */
public class Params {
    private final Map<String, String> values = new HashMap<>();

    public Params() {
    }

    public Params(Map<String, ?> values) {
        addAll(values);
    }

    public Params addAll(Map<String, ?> other) {
        if (other != null) {
            // Null stays null, so hasParam is false for it; 5 becomes "5".
            other.forEach((k, v) -> values.put(k, v == null ? null : String.valueOf(v)));
        }
        return this;
    }

    public void setParam(String key, String value) {
        values.put(key, value);
    }

    public boolean hasParam(String key) {
        return values.get(key) != null;
    }

    public String getParam(String key) {
        return values.get(key);
    }

    public String getParam(String key, String defaultValue) {
        String v = values.get(key);
        return v == null ? defaultValue : v;
    }

    public int getIntParam(String key, int defaultValue) {
        String v = values.get(key);
        // " 12 " gives 12; "" or "abc" throws NumberFormatException rather than falling back to
        // the default.
        return v == null ? defaultValue : Integer.parseInt(v.trim());
    }

    public long getLongParam(String key, long defaultValue) {
        String v = values.get(key);
        return v == null ? defaultValue : Long.parseLong(v.trim());
    }

    public boolean getBoolParam(String key, boolean defaultValue) {
        String v = values.get(key);
        // Any text but "true" in any case, such as "yes", gives false.
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    public Map<String, String> asMap() {
        // The live map: puts through it reach the getters.
        return values;
    }
}
