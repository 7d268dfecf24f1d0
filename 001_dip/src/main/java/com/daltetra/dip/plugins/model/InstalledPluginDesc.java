package com.daltetra.dip.plugins.model;

import java.io.File;

/** A plug-in present in the data folder. */
public class InstalledPluginDesc {
    public enum PluginOrigin {
        /** Installed from a zip (plugins/installed/) */
        INSTALLED,
        /** Under development on this instance (plugins/dev/) */
        DEV
    }

    public PluginDesc desc;
    public PluginOrigin origin;
    public transient File folder;
}
