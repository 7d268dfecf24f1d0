/*
 * Scans the installed plug-ins' folders and parses each Python format descriptor. It keeps the
 * loaded formats in a map keyed by type and registers each one with FormatFactory. The other
 * methods look a type up in that map and derive from it the plug-in's folders, the format's code
 * and its expanded settings. Lookups depend on loadInstalledPlugins having run, since a type
 * absent from the map throws IllegalArgumentException.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

/**
 * The Python formats of the installed plug-ins: {@code python-formats/<id>/format.json} (a
 * CustomPythonFormatDesc) with the format's code in {@code format.py} beside it; the plug-in's
 * {@code resource} and {@code python-lib} folders go to the kernel. Each format is registered in
 * FormatFactory as a CustomPythonFormatMeta.
 */
@Service
public class CustomPythonFormatsService {
    private static final DKULogger logger = DKULogger.getLogger("dku.plugins.formats");

    /**
     * Keyed by LoadedPythonFormat.getType(). A concurrent map lets the unsynchronized lookups run
     * beside the synchronized loading.
     */
    private final Map<String, LoadedPythonFormat> formats = new ConcurrentHashMap<>();

    /** Loads the Python formats of every installed plug-in; returns them. At backend start, too. */
    @PostConstruct
    public synchronized List<LoadedPythonFormat> loadInstalledPlugins() throws IOException {
        List<LoadedPythonFormat> ret = new ArrayList<>();
        File[] plugins = ApplicationConfigurator.getFile("plugins/installed").listFiles(File::isDirectory);
        // listFiles gives null when the installed-plugins folder is missing or unreadable; an
        // empty list is returned then.
        if (plugins == null) return ret;
        // Sorting fixes the order in which plug-ins are loaded, and so the order of the returned
        // list and of the log lines.
        Arrays.sort(plugins);
        for (File pluginFolder : plugins) {
            File[] formatFolders = new File(pluginFolder, "python-formats").listFiles(File::isDirectory);
            // A plug-in without a python-formats folder contributes no format.
            if (formatFolders == null) continue;
            for (File formatFolder : formatFolders) {
                File descFile = new File(formatFolder, "format.json");
                // A format folder without a format.json file is skipped without a message.
                if (!descFile.isFile()) continue;
                CustomPythonFormatDesc desc = JSON.parseFile(descFile, CustomPythonFormatDesc.class);
                // The folder name becomes the format id, replacing any id read from the JSON, and
                // so becomes part of the registered type.
                desc.id = formatFolder.getName();
                LoadedPythonFormat loaded = new LoadedPythonFormat(pluginFolder.getName(), desc.id, desc);
                formats.put(loaded.getType(), loaded);
                // Each call registers a new meta for every format found, sharing this service for
                // code and folder lookups.
                FormatFactory.registerFormatType(new CustomPythonFormatMeta(loaded, this));
                logger.info("Loaded Python format " + loaded.getType());
                ret.add(loaded);
            }
        }
        return ret;
    }

    private LoadedPythonFormat get(String type) {
        LoadedPythonFormat loaded = formats.get(type);
        if (loaded == null) {
            throw new IllegalArgumentException("Unknown plugin Python format: " + type);
        }
        return loaded;
    }

    private File pluginFolder(String type) {
        return ApplicationConfigurator.getFile("plugins/installed/" + get(type).getOwnerPluginId());
    }

    public String getResourceFolder(String type) {
        return new File(pluginFolder(type), "resource").getAbsolutePath();
    }

    public String getLibFolder(String type) {
        return new File(pluginFolder(type), "python-lib").getAbsolutePath();
    }

    /** The format's Python code (format.py). */
    public String getCode(String type) throws IOException {
        // Read from disk as UTF-8 on every call, from
        // plugins/installed/<plugin>/python-formats/<id>/format.py, beside the format.json that
        // loading found.
        return Files.readString(new File(pluginFolder(type), "python-formats/" + get(type).getId() + "/format.py").toPath(), StandardCharsets.UTF_8);
    }

    public PluginSettingsResolver.ResolvedSettings getExpandedPluginSettings(String type, AuthCtx authCtx, String projectKey, JsonObject config) throws IOException {
        LoadedPythonFormat loaded = get(type);
        // The expansion depends only on the owning plug-in, the format's declared params and the
        // given config.
        return PluginSettingsResolver.expand(loaded.getOwnerPluginId(), loaded.getDesc().params, config);
    }
}
