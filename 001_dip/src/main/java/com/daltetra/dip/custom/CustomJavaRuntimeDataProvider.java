package com.daltetra.dip.custom;

import com.daltetra.dip.security.AuthCtx;
import com.google.gson.JsonObject;

/** What the Java components of plug-ins need at run time: their class loader and their settings. */
public interface CustomJavaRuntimeDataProvider {
    /** The class loader of the plug-in that declares the component of that type. */
    ClassLoader getClassloader(String type);

    /** The component's config (defaults filled in) and its plug-in's settings. */
    PluginSettingsResolver.ResolvedSettings getExpandedPluginSettings(String type, AuthCtx authCtx, String projectKey, JsonObject config);
}
