package com.daltetra.dip.projectstandards.component;

import java.io.File;

/**
 * A check spec read from an installed plug-in: its descriptor, and where its files are.
 */
public class LoadedPythonPluginProjectStandardsCheckSpec {
    /** The spec's folder name in the plug-in */
    public final String id;
    public final String ownerPluginId;
    /** The spec's folder */
    public final File folder;
    public final PythonPluginProjectStandardsCheckSpecDesc desc;

    public LoadedPythonPluginProjectStandardsCheckSpec(String id, String ownerPluginId, File folder, PythonPluginProjectStandardsCheckSpecDesc desc) {
        this.id = id;
        this.ownerPluginId = ownerPluginId;
        this.folder = folder;
        this.desc = desc;
    }

    public String getOwnerPluginId() {
        return ownerPluginId;
    }

    /** The element type of the checks made from this spec: {@code pyprojectstandards_<pluginId>_<id>} */
    public String getType() {
        return PythonPluginProjectStandardsService.ELEMENT_TYPE_PREFIX + ownerPluginId + "_" + id;
    }
}
