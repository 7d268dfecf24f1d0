/*
 * Caches one class loader per plug-in library folder, keyed by the folder's absolute path, so
 * repeated lookups for a plug-in reuse the same loaded classes.
 */
package com.daltetra.dip.plugin.tools;

import com.daltetra.dip.ApplicationConfigurator;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One class loader per installed plug-in, over its jars ({@code plugins/installed/<id>/java-lib/*.jar}). */
public class PluginClassLoaders {
    private static final Map<String, ClassLoader> loaders = new ConcurrentHashMap<>();

    public static ClassLoader get(String pluginId) {
        File lib = ApplicationConfigurator.getFile("plugins/installed/" + pluginId + "/java-lib");
        return loaders.computeIfAbsent(lib.getAbsolutePath(), k -> {
            // A missing folder yields null and so a loader with no jars, which stays cached like
            // any other.
            File[] jars = lib.listFiles((d, n) -> n.endsWith(".jar"));
            List<URL> urls = new ArrayList<>();
            if (jars != null) {
                // Sorting fixes the jars' search order, so a class present in two jars comes from
                // the same one each time.
                Arrays.sort(jars);
                for (File jar : jars) {
                    try {
                        urls.add(jar.toURI().toURL());
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
            // The parent is this class's loader, so plug-in code resolves platform API classes
            // through it.
            return new URLClassLoader("plugin-" + pluginId, urls.toArray(new URL[0]), PluginClassLoaders.class.getClassLoader());
        });
    }
}
