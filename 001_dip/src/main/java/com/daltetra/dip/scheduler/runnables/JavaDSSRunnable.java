/*
 * The macro runs on the calling thread: run loads the class through the plug-in's class loader,
 * makes that loader the thread's context loader, and pushes a progress state that the tracker
 * handed to the macro reports into. After init the macro is published in a volatile field so
 * abort, from another thread, can forward to it. The context loader is restored whatever happens.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.futures.FutureProgress;
import com.daltetra.dip.plugin.BackendClient;
import com.daltetra.dip.plugin.CustomRunnable;
import com.daltetra.dip.plugin.ProgressTracker;
import com.daltetra.dip.plugin.ResultTableDTO;
import com.daltetra.dip.plugin.tools.PluginClassLoaders;
import com.daltetra.dip.plugin.tools.PluginClazzLoader;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Runs a plug-in's Java macro in the backend: the descriptor's class, loaded from the plug-in's jars, is
 * built, given the project, the expanded settings, a progress tracker and a backend client acting as the
 * caller, then run. Its bytes are read as the descriptor's result type.
 */
public class JavaDSSRunnable implements DSSRunnable {
    private final AuthCtx authCtx;
    private final String projectKey;
    private final LoadedRunnable<JavaRunnableDesc> loaded;
    private final JsonObject config;
    /**
     * Volatile and set only after init returns, so an abort that comes earlier does nothing.
     */
    private volatile CustomRunnable runnable;

    public JavaDSSRunnable(AuthCtx authCtx, String projectKey, LoadedRunnable<JavaRunnableDesc> loaded, JsonObject config) {
        this.authCtx = authCtx;
        this.projectKey = projectKey;
        this.loaded = loaded;
        this.config = config;
    }

    @Override
    public DSSRunnableResult run() throws Exception {
        // The same plug-in loader both loads the macro class and serves as the context loader
        // while it runs.
        ClassLoader cl = PluginClassLoaders.get(loaded.ownerPluginId);
        PluginSettingsResolver.ResolvedSettings settings = PluginSettingsResolver.expand(loaded.ownerPluginId, loaded.desc.params, config);
        // A class that does not implement CustomRunnable fails on this cast, before the thread's
        // context loader is changed.
        CustomRunnable r = (CustomRunnable) new PluginClazzLoader(cl).loadClazz(loaded.desc.clazz);
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // The previous loader is kept and restored in the finally block, so the thread does not go
        // on with the plug-in's loader.
        Thread.currentThread().setContextClassLoader(cl);
        // The progress state is closed when this block ends, on success or on a throw, before the
        // finally block restores the loader.
        try (FutureProgress.AutocloseableFutureProgressState state = FutureProgress.pushAutoCloseableState("Running macro " + loaded.id)) {
            r.init(projectKey, settings.config, settings.pluginConfig, new ProgressTracker(state.state), new BackendClient(authCtx));
            runnable = r;
            byte[] out = r.run();
            DSSRunnableResult result = new DSSRunnableResult();
            result.type = loaded.desc.resultType;
            result.label = loaded.desc.resultLabel;
            // Only RESULT_TABLE output is decoded as UTF-8 and parsed; null output or any other
            // result type leaves data unset.
            if (result.type == DSSRunnableResult.ResultType.RESULT_TABLE && out != null) {
                result.data = JSON.parse(new String(out, StandardCharsets.UTF_8), ResultTableDTO.class);
            }
            return result;
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    @Override
    public void abort() {
        CustomRunnable r = runnable;
        if (r != null) r.abort();
    }
}
