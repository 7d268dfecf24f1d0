/*
 * Carries the inputs for running one project standards check. The project context and the check
 * are fixed at construction, while plugin parameters, check parameters, a code file path and an
 * error slot are mutable fields filled in later. getPluginId returns an empty string when no
 * plugin parameters are set, so callers never receive null from it.
 */
package com.daltetra.dip.projectstandards;

import com.daltetra.dip.plugins.model.PluginSettings;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

public class ProjectStandardsCheckRunRequest {
    public final ProjectParams projectParams;
    public final ProjectStandardsCheck check;

    public PluginParams pluginParams;
    public JsonObject checkParams;
    public String codeFileRelativePath;

    public Exception error;

    public ProjectStandardsCheckRunRequest(
            final ProjectParams projectParams,
            final ProjectStandardsCheck check) {
        this.projectParams = projectParams;
        this.check = check;
    }

    public static class ProjectParams {
        public final String sourceProjectKey;
        public final String temporaryProjectKey;
        public final String clusterId;
        public final String containerConfName;

        /**
         * Argument order differs from field order: the temporary project key comes first and the
         * source key second.
         */
        public ProjectParams(String temporaryProjectKey, String sourceProjectKey, String clusterId, String containerConfName) {
            this.temporaryProjectKey = temporaryProjectKey;
            this.sourceProjectKey = sourceProjectKey;
            this.clusterId = clusterId;
            this.containerConfName = containerConfName;
        }
    }

    public static class PluginParams {
        public final String pluginId;
        public final PluginSettings pluginSettings;

        public PluginParams(
                final String pluginId,
                final PluginSettings pluginSettings) {
            this.pluginId = pluginId;
            this.pluginSettings = pluginSettings;
        }
    }

    @Nonnull
    public String getPluginId() {
        if (pluginParams != null) {
            return pluginParams.pluginId;
        } else {
            return "";
        }
    }
}
