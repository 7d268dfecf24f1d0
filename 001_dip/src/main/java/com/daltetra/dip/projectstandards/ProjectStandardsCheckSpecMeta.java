/*
 * Wraps one loaded plug-in check spec and turns it into the ProjectStandardsCheckSpecInfo shown
 * for it. The element type and owner plug-in come from the spec; the label, description, tags and
 * parameters come from its descriptor.
 */
package com.daltetra.dip.projectstandards;

import java.util.ArrayList;

import com.daltetra.dip.projectstandards.component.LoadedPythonPluginProjectStandardsCheckSpec;

/**
 * A check spec as the registry knows it.
 */
public class ProjectStandardsCheckSpecMeta {
    private final LoadedPythonPluginProjectStandardsCheckSpec loaded;

    public ProjectStandardsCheckSpecMeta(LoadedPythonPluginProjectStandardsCheckSpec loaded) {
        this.loaded = loaded;
    }

    public ProjectStandardsCheckSpecInfo getSpecInfo() {
        ProjectStandardsCheckSpecInfo info = new ProjectStandardsCheckSpecInfo();
        info.elementType = loaded.getType();
        // A descriptor with no meta block leaves label, description and tags null instead of
        // failing.
        info.label = loaded.desc.meta == null ? null : loaded.desc.meta.label;
        info.description = loaded.desc.meta == null ? null : loaded.desc.meta.description;
        info.ownerPluginId = loaded.getOwnerPluginId();
        if (loaded.desc.meta != null && loaded.desc.meta.tags != null) {
            // Tags are copied into a new list, while the parameters below stay shared with the
            // descriptor.
            info.tags = new ArrayList<>(loaded.desc.meta.tags);
        }
        info.parameters = loaded.desc.params;
        return info;
    }
}
