/*
 * Scans the installed plug-ins folder, sorted by path, and in each plug-in its java-runnables
 * subfolders, reading every runnable.json it finds. Each descriptor is wrapped in a LoadedRunnable
 * and a meta that builds JavaDSSRunnable instances, stored in a concurrent map by type and
 * returned as a list. get looks types up in that map.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.autoconfig.ParamDesc;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

/**
 * The Java macros of the installed plug-ins: each {@code plugins/installed/<pluginId>/java-runnables/<id>/runnable.json}
 * (a JavaRunnableDesc) is registered under the type "java-runnable_<pluginId>_<id>".
 */
@Service
public class JavaRunnablesService {
    private static final DKULogger logger = DKULogger.getLogger("dku.plugins.runnables");

    /**
     * A concurrent map so get can read while the synchronized load writes; a reload replaces
     * entries of the same type, and nothing in this class ever removes one.
     */
    private final Map<String, DSSRunnableMeta> runnables = new ConcurrentHashMap<>();

    /** Loads the macros of every installed plug-in (at backend start, too); returns them. */
    @PostConstruct
    public synchronized List<DSSRunnableMeta> loadInstalledPlugins() throws IOException {
        List<DSSRunnableMeta> ret = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, in which case no macro
        // is loaded and an empty list is returned.
        File[] plugins = ApplicationConfigurator.getFile("plugins/installed").listFiles(File::isDirectory);
        if (plugins == null) return ret;
        // Plug-ins load in path order, so when two give the same type the later one wins: plug-in
        // "a_b" with folder "c" and plug-in "a" with folder "b_c" both give "java-runnable_a_b_c".
        Arrays.sort(plugins);
        for (File pluginFolder : plugins) {
            File[] folders = new File(pluginFolder, "java-runnables").listFiles(File::isDirectory);
            if (folders == null) continue;
            for (File folder : folders) {
                File descFile = new File(folder, "runnable.json");
                // A macro folder without a runnable.json is skipped without a log line.
                if (!descFile.isFile()) continue;
                JavaRunnableDesc desc = JSON.parseFile(descFile, JavaRunnableDesc.class);
                // The plug-in folder's name becomes the owner plug-in id and the macro folder's
                // name the macro id.
                DSSRunnableMeta meta = new JavaRunnableMeta(new LoadedRunnable<>(pluginFolder.getName(), folder.getName(), folder.getPath(), desc));
                runnables.put(meta.getType(), meta);
                logger.info("Loaded Java macro " + meta.getType());
                ret.add(meta);
            }
        }
        return ret;
    }

    public DSSRunnableMeta get(String type) {
        DSSRunnableMeta meta = runnables.get(type);
        if (meta == null) {
            // An unknown type fails with IllegalArgumentException rather than returning null.
            throw new IllegalArgumentException("Unknown macro: " + type);
        }
        return meta;
    }

    private static class JavaRunnableMeta implements DSSRunnableMeta {
        private final LoadedRunnable<JavaRunnableDesc> loaded;

        JavaRunnableMeta(LoadedRunnable<JavaRunnableDesc> loaded) {
            this.loaded = loaded;
        }

        @Override
        public String getType() {
            // Plug-in "geo" with macro folder "export" gives "java-runnable_geo_export".
            return "java-runnable_" + loaded.ownerPluginId + "_" + loaded.id;
        }

        @Override
        public String getLabel() {
            // Without a metadata label the macro folder's name is shown.
            return loaded.desc.meta != null && loaded.desc.meta.label != null ? loaded.desc.meta.label : loaded.id;
        }

        @Override
        public DSSRunnable buildRunnable(AuthCtx authCtx, String projectKey, JsonObject config) {
            return new JavaDSSRunnable(authCtx, projectKey, loaded, config);
        }

        @Override
        public boolean runOutOfCore() {
            // False: the runnable built here is a JavaDSSRunnable, which runs inside the backend
            // on the calling thread.
            return false;
        }

        @Override
        public List<ParamDesc> getParams() {
            return loaded.desc.params;
        }

        @Override
        public LoadedRunnable<JavaRunnableDesc> getLoadedDesc() {
            return loaded;
        }
    }
}
