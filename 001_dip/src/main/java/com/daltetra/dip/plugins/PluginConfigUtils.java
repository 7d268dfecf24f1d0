package com.daltetra.dip.plugins;

import java.util.List;

import com.daltetra.dip.autoconfig.ParamDesc;
import com.google.gson.JsonObject;

/**
 * Helpers for the configurations of plug-in components.
 */
public class PluginConfigUtils {
    /** Sets each declared parameter that the configuration lacks to its default value, if it has one. */
    public static void setDefaultValues(List<ParamDesc> params, JsonObject config) {
        if (params == null) {
            return;
        }
        for (ParamDesc p : params) {
            if (p.name != null && p.defaultValue != null && !p.defaultValue.isJsonNull() && !config.has(p.name)) {
                config.add(p.name, p.defaultValue.deepCopy());
            }
        }
    }
}
