package com.daltetra.dip.formats.custom;

import com.daltetra.dip.custom.LoadedPluginComponent;

/**
 * A Python format declared by an installed plug-in ({@code python-formats/<id>/format.json} with its code
 * in {@code format.py}), under the type "python-format_<pluginId>_<id>".
 */
public class LoadedPythonFormat implements LoadedPluginComponent {
    public final CustomPythonFormatDesc desc;
    public final String ownerPluginId;
    private final String id;

    public LoadedPythonFormat(String ownerPluginId, String id, CustomPythonFormatDesc desc) {
        this.ownerPluginId = ownerPluginId;
        this.id = id;
        this.desc = desc;
    }

    public CustomPythonFormatDesc getDesc() {
        return desc;
    }

    @Override
    public String getOwnerPluginId() {
        return ownerPluginId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return "python-format_" + ownerPluginId + "_" + id;
    }
}
