/*
 * Scans installed plug-ins for Java format descriptors. It keeps each loaded format in a map keyed
 * by its type and registers a CustomJavaFormatMeta for it in FormatFactory. Later, as a
 * CustomJavaRuntimeDataProvider, it answers by type with the owning plug-in's class loader, or
 * with plug-in settings expanded against a format config. Both lookups throw
 * IllegalArgumentException for a type never loaded. Loading runs after construction through
 * @PostConstruct and may run again; a rerun overwrites entries of the same type but never removes
 * old ones.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.custom.CustomJavaRuntimeDataProvider;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.plugin.tools.PluginClassLoaders;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

/**
 * Loads the Java formats of the installed plug-ins ({@code plugins/installed/<pluginId>/} in the data
 * folder): each {@code java-formats/<id>/format.json} is a CustomJavaFormatDesc, and its formatClass comes
 * from the plug-in's jars ({@code java-lib/*.jar}), through one class loader per plug-in. Each format is
 * registered in FormatFactory as a CustomJavaFormatMeta.
 */
@Service
public class CustomJavaFormatsService implements CustomJavaRuntimeDataProvider {
    private static final DKULogger logger = DKULogger.getLogger("dku.plugins.formats");

    /**
     * The lookups read this map without taking the lock that loadInstalledPlugins holds, hence a
     * concurrent map.
     */
    private final Map<String, LoadedJavaFormat> formats = new ConcurrentHashMap<>();

    /** Loads and registers the formats of every installed plug-in; returns them. At backend start, too. */
    @PostConstruct
    public synchronized List<LoadedJavaFormat> loadInstalledPlugins() throws IOException {
        List<LoadedJavaFormat> ret = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be listed, so the method
        // then returns an empty list.
        File[] plugins = ApplicationConfigurator.getFile("plugins/installed").listFiles(File::isDirectory);
        if (plugins == null) return ret;
        // Sorting by path makes the load order repeatable. When two formats share a type, the one
        // loaded later replaces the earlier one, both here and in FormatFactory.
        Arrays.sort(plugins);
        for (File pluginFolder : plugins) {
            File[] formatFolders = new File(pluginFolder, "java-formats").listFiles(File::isDirectory);
            if (formatFolders == null) continue;
            String pluginId = pluginFolder.getName();
            for (File formatFolder : formatFolders) {
                File descFile = new File(formatFolder, "format.json");
                // A format folder without format.json is skipped silently.
                if (!descFile.isFile()) continue;
                CustomJavaFormatDesc desc = JSON.parseFile(descFile, CustomJavaFormatDesc.class);
                // The folder name is used as the id, overriding any id the JSON holds.
                desc.id = formatFolder.getName();
                LoadedJavaFormat loaded = new LoadedJavaFormat(pluginId, desc.id, desc);
                formats.put(loaded.getType(), loaded);
                // The meta holds this service, so the registered format can reach the class loader
                // and settings lookups below.
                FormatFactory.registerFormatType(new CustomJavaFormatMeta(loaded, this));
                logger.info("Loaded Java format " + loaded.getType());
                ret.add(loaded);
            }
        }
        return ret;
    }

    private LoadedJavaFormat get(String type) {
        LoadedJavaFormat loaded = formats.get(type);
        if (loaded == null) {
            throw new IllegalArgumentException("Unknown plugin Java format: " + type);
        }
        return loaded;
    }

    @Override
    public ClassLoader getClassloader(String type) {
        String pluginId = get(type).getOwnerPluginId();
        // The class loader is looked up by the owning plug-in, so all formats of one plug-in get
        // the loader that PluginClassLoaders returns for that plug-in.
        return PluginClassLoaders.get(pluginId);
    }

    @Override
    public PluginSettingsResolver.ResolvedSettings getExpandedPluginSettings(String type, AuthCtx authCtx, String projectKey, JsonObject config) {
        LoadedJavaFormat loaded = get(type);
        try {
            // Only the owning plug-in, the descriptor's params and the given config go into the
            // expansion; authCtx and projectKey are not used.
            return PluginSettingsResolver.expand(loaded.getOwnerPluginId(), loaded.getDesc().params, config);
        } catch (IOException e) {
            // The IOException is wrapped unchecked because this method declares no checked
            // exception.
            throw new UncheckedIOException(e);
        }
    }
}
