package com.daltetra.dip.plugin;

import com.google.gson.JsonObject;

/**
 * Plug-in API: a custom file format written in Java. The plug-in's format.json names the implementing
 * class (formatClass); it is instantiated with its no-argument constructor.
 */
public interface CustomFormat {
    /**
     * A writer for one output.
     *
     * @param config       the format's settings, with the defaults of its params filled in
     * @param pluginConfig the plug-in's instance-wide settings
     */
    CustomFormatOutput getWriter(JsonObject config, JsonObject pluginConfig);
}
