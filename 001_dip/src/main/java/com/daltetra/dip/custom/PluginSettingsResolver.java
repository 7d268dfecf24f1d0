package com.daltetra.dip.custom;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.autoconfig.ParamDesc;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** The settings a plug-in component runs with. */
public class PluginSettingsResolver {
    /** A component's own config and its plug-in's settings, as handed to the plug-in's code. */
    public static class ResolvedSettings {
        public JsonObject config;
        public JsonObject pluginConfig;

        public ResolvedSettings(JsonObject config, JsonObject pluginConfig) {
            this.config = config;
            this.pluginConfig = pluginConfig;
        }
    }

    /**
     * The config with the default value of each declared param it lacks, and the plug-in's settings: the
     * "config" object of {@code config/plugins/<pluginId>/settings.json} in the data folder ({} when absent).
     */
    public static ResolvedSettings expand(String pluginId, List<ParamDesc> params, JsonObject config) throws IOException {
        JsonObject expanded = config == null ? new JsonObject() : config.deepCopy();
        if (params != null) {
            for (ParamDesc p : params) {
                if (p.name != null && p.defaultValue != null && !p.defaultValue.isJsonNull() && !expanded.has(p.name)) {
                    expanded.add(p.name, p.defaultValue.deepCopy());
                }
            }
        }
        JsonObject pluginConfig = new JsonObject();
        File settings = ApplicationConfigurator.getFile("config/plugins/" + pluginId + "/settings.json");
        if (settings.isFile()) {
            JsonObject s = JSON.parseFile(settings, JsonObject.class);
            JsonElement c = s == null ? null : s.get("config");
            if (c != null && c.isJsonObject()) {
                pluginConfig = c.getAsJsonObject();
            }
        }
        return new ResolvedSettings(expanded, pluginConfig);
    }
}
