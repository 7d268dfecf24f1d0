package com.daltetra.dip.code;

import com.daltetra.dip.ApplicationConfigurator;

/** Chooses the code environment (by name; null for the built-in one) a piece of user code runs in. */
public class CodeEnvSelector {
    /**
     * The code env of a plug-in's Python component: the plug-in's own env ("plugin_<id>_managed") when it
     * declares one (a {@code code-env} folder), else the built-in env.
     */
    public String selectForCustomPythonRecipe(String pluginId) {
        if (pluginId != null && ApplicationConfigurator.getFile("plugins/installed/" + pluginId + "/code-env").isDirectory()) {
            return "plugin_" + pluginId + "_managed";
        }
        return null;
    }
}
