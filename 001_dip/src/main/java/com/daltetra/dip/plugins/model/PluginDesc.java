package com.daltetra.dip.plugins.model;

/** The {@code plugin.json} of a plug-in. */
public class PluginDesc {
    public String id;
    public String version;
    public Meta meta = new Meta();

    public static class Meta {
        public String label;
        public String description;
    }
}
