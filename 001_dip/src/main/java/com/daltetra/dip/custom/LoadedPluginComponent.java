package com.daltetra.dip.custom;

/** A component (format, runnable...) that a plug-in declares, as loaded from the plug-in's folder. */
public interface LoadedPluginComponent {
    /** The component's id within its plug-in */
    String getId();

    /** The id of the plug-in declaring it */
    String getOwnerPluginId();

    /** The type under which the component is registered (unique across plug-ins) */
    String getType();
}
