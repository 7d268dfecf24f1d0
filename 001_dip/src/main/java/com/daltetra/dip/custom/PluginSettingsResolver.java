package com.daltetra.dip.custom;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.autoconfig.ParamDesc;
import com.daltetra.dip.plugins.PluginConfigUtils;
import com.daltetra.dip.plugins.model.PluginSettings;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

/**
 * The settings a plug-in component runs with, for a user and a project.
 */
public class PluginSettingsResolver {
    private final AuthCtx authCtx;
    private final String projectKey;

    public PluginSettingsResolver(AuthCtx authCtx, String projectKey) {
        this.authCtx = authCtx;
        this.projectKey = projectKey;
    }

    /** A component's configuration and its plug-in's configuration, as the component's code gets them. */
    public static class ResolvedSettings {
        public JsonObject config;
        public JsonObject pluginConfig;

        public ResolvedSettings(JsonObject config, JsonObject pluginConfig) {
            this.config = config;
            this.pluginConfig = pluginConfig;
        }
    }

    private static class PluginDesc {
        List<ParamDesc> params;
    }

    /**
     * The instance settings of the plug-in ({@code config/plugins/<id>/settings.json}, empty if
     * absent), merged with the default values of the parameters its plugin.json declares.
     */
    public PluginSettings getAndMergePluginSettings(String pluginId) throws IOException {
        PluginSettings settings;
        try (Transaction t = SpringUtils.getBean(TransactionService.class).retrieveOrBeginRead()) {
            TransactionRef tr = TransactionContext.retrieveRead();
            RelFile f = RelFile.global("plugins", pluginId, "settings.json");
            settings = tr.isFile(f) ? tr.readObject(f, PluginSettings.class) : new PluginSettings();
        }
        if (settings.config == null) {
            settings.config = new JsonObject();
        }
        File pluginJson = new File(ApplicationConfigurator.getFile("plugins/installed/" + pluginId), "plugin.json");
        if (pluginJson.isFile()) {
            PluginDesc desc = JSON.parseFile(pluginJson, new TypeToken<PluginDesc>() {});
            PluginConfigUtils.setDefaultValues(desc.params, settings.config);
        }
        return settings;
    }

    /**
     * A component's config with the default value of each declared param it lacks, and the plug-in's
     * settings as stored: the "config" object of {@code config/plugins/<pluginId>/settings.json} ({} when
     * absent). Read outside any transaction, for the component runtimes.
     */
    public static ResolvedSettings expand(String pluginId, List<ParamDesc> params, JsonObject config) throws IOException {
        JsonObject expanded = config == null ? new JsonObject() : config.deepCopy();
        PluginConfigUtils.setDefaultValues(params, expanded);
        JsonObject pluginConfig = new JsonObject();
        File settings = ApplicationConfigurator.getFile("config/plugins/" + pluginId + "/settings.json");
        if (settings.isFile()) {
            PluginSettings s = JSON.parseFile(settings, PluginSettings.class);
            if (s != null && s.config != null) {
                pluginConfig = s.config;
            }
        }
        return new ResolvedSettings(expanded, pluginConfig);
    }
}
