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

    /**
     * The code env of a Python (or PySpark) recipe: the env named by an explicit selection, else the
     * built-in env (null); projects here declare no default env for INHERIT to take.
     */
    public String selectForPythonRecipe(String projectKey, CodeEnvSelection envSelection) {
        if (envSelection != null && envSelection.envMode == CodeEnvSelection.EnvMode.EXPLICIT_ENV) {
            return envSelection.envName;
        }
        return null;
    }
}
