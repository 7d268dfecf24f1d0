package com.daltetra.dip.plugins.model;

import com.google.gson.JsonObject;

/**
 * The instance-wide settings of an installed plug-in ({@code config/plugins/<pluginId>/settings.json}).
 */
public class PluginSettings {
    /** Values of the parameters the plug-in declares in its plugin.json */
    public JsonObject config = new JsonObject();
}
