package com.daltetra.dip.plugin;

import com.google.gson.JsonObject;

/**
 * A macro written in Java by a plug-in: built with its no-argument constructor, given its settings, then
 * run once; run returns the result (e.g. the UTF-8 JSON of a ResultTableDTO).
 */
public interface CustomRunnable {
    void init(String projectKey, JsonObject config, JsonObject pluginConfig, ProgressTracker progressTracker, BackendClient backendClient);

    byte[] run() throws Exception;

    /** Asks a running run() to stop. */
    void abort();
}
