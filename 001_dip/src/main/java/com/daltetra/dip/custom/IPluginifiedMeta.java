package com.daltetra.dip.custom;

/** A registered meta (format, runnable...) that comes from a plug-in. */
public interface IPluginifiedMeta {
    LoadedPluginComponent getLoadedDesc();
}
