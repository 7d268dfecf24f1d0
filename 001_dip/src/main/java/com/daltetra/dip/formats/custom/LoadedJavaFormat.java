/*
 * Holds one Java plug-in format's descriptor, its owning plug-in and its folder id, and derives
 * the format type string from them.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.custom.LoadedPluginComponent;

/**
 * A Java format declared by an installed plug-in ({@code java-formats/<id>/format.json}), registered
 * under the type "java-format_<pluginId>_<id>".
 */
public class LoadedJavaFormat implements LoadedPluginComponent {
    public final CustomJavaFormatDesc desc;
    public final String ownerPluginId;
    private final String id;

    public LoadedJavaFormat(String ownerPluginId, String id, CustomJavaFormatDesc desc) {
        this.ownerPluginId = ownerPluginId;
        this.id = id;
        this.desc = desc;
    }

    public CustomJavaFormatDesc getDesc() {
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
        // For example, plug-in "acme" with format id "xml" gives "java-format_acme_xml".
        return "java-format_" + ownerPluginId + "_" + id;
    }
}
