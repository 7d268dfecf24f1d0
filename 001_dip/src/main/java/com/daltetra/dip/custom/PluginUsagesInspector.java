package com.daltetra.dip.custom;

/**
 * Finds what uses plug-in components; here only the report of a type that can't be loaded.
 */
public class PluginUsagesInspector {
    /** An object whose plug-in type can't be loaded */
    public static class MissingType {
        public String missingType;
        public String objectType;
        public String projectKey;
        public String objectId;
        public String pluginId;

        public MissingType(String missingType, String objectType, String projectKey, String objectId, String pluginId) {
            this.missingType = missingType;
            this.objectType = objectType;
            this.projectKey = projectKey;
            this.objectId = objectId;
            this.pluginId = pluginId;
        }
    }
}
