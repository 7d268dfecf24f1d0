package com.daltetra.dip.projectstandards.component;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import org.springframework.stereotype.Service;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.plugins.PluginConfigUtils;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/**
 * The project standards check specs of the installed plug-ins. A plug-in
 * ({@code DIP_HOME/plugins/installed/<pluginId>/}) holds one folder per spec in
 * {@code python-project-standards-checks/}, with the descriptor {@code project_standards_check_spec.json}
 * and the code {@code check.py}. Read from the files at each call, so an installed plug-in shows at once.
 */
@Service
public class PythonPluginProjectStandardsService {
    private static final DKULogger logger = DKULogger.getLogger("dku.projectStandards.plugins");

    public static final String ELEMENT_TYPE_PREFIX = "pyprojectstandards_";
    public static final String SPECS_FOLDER = "python-project-standards-checks";
    public static final String DESCRIPTOR_FILE = "project_standards_check_spec.json";
    public static final String CODE_FILE = "check.py";

    public static File getInstalledPluginsFolder() {
        return ApplicationConfigurator.getFile("plugins/installed");
    }

    /** The specs of all installed plug-ins, by plug-in id then spec id. Unreadable descriptors are logged and skipped. */
    public List<LoadedPythonPluginProjectStandardsCheckSpec> listLoaded() {
        List<LoadedPythonPluginProjectStandardsCheckSpec> ret = new ArrayList<>();
        File[] plugins = getInstalledPluginsFolder().listFiles(File::isDirectory);
        if (plugins == null) {
            return ret;
        }
        Arrays.sort(plugins, Comparator.comparing(File::getName));
        for (File plugin : plugins) {
            File[] specs = new File(plugin, SPECS_FOLDER).listFiles(f -> new File(f, DESCRIPTOR_FILE).isFile());
            if (specs == null) {
                continue;
            }
            Arrays.sort(specs, Comparator.comparing(File::getName));
            for (File spec : specs) {
                try {
                    PythonPluginProjectStandardsCheckSpecDesc desc = JSON.parseFile(new File(spec, DESCRIPTOR_FILE), PythonPluginProjectStandardsCheckSpecDesc.class);
                    ret.add(new LoadedPythonPluginProjectStandardsCheckSpec(spec.getName(), plugin.getName(), spec, desc));
                } catch (Exception e) {
                    logger.warnV(e, "Failed to read project standards check spec %s of plugin %s", spec.getName(), plugin.getName());
                }
            }
        }
        return ret;
    }

    /** The spec whose checks have this element type; null when no installed plug-in has it. */
    @Nullable
    public LoadedPythonPluginProjectStandardsCheckSpec getLoadedDescByElementType(String elementType) {
        return listLoaded().stream().filter(l -> l.getType().equals(elementType)).findFirst().orElse(null);
    }

    private LoadedPythonPluginProjectStandardsCheckSpec getMandatory(String elementType) {
        LoadedPythonPluginProjectStandardsCheckSpec loaded = getLoadedDescByElementType(elementType);
        if (loaded == null) {
            throw new NotFoundException("Project standards check spec not found: " + elementType);
        }
        return loaded;
    }

    /**
     * The configuration a check runs with: its parameters completed with the spec's default values,
     * and its plug-in's settings.
     */
    public PluginSettingsResolver.ResolvedSettings getExpandedPluginSettings(String elementType, AuthCtx authCtx, String projectKey, JsonObject checkParams) throws IOException {
        LoadedPythonPluginProjectStandardsCheckSpec loaded = getMandatory(elementType);
        JsonObject config = checkParams == null ? new JsonObject() : checkParams.deepCopy();
        PluginConfigUtils.setDefaultValues(loaded.desc.params, config);
        JsonObject pluginConfig = new PluginSettingsResolver(authCtx, projectKey).getAndMergePluginSettings(loaded.ownerPluginId).config;
        return new PluginSettingsResolver.ResolvedSettings(config, pluginConfig);
    }

    /** The path of the spec's code file, relative to its plug-in's folder. */
    public String getCodeFileRelativePathInPluginFolder(String elementType) {
        LoadedPythonPluginProjectStandardsCheckSpec loaded = getMandatory(elementType);
        return SPECS_FOLDER + "/" + loaded.id + "/" + CODE_FILE;
    }
}
