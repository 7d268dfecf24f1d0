/*
 * Lists the plug-ins found on disk by scanning two folders, installed ones first and then those
 * under development, each sorted by folder name. Every folder holding a plugin.json is parsed into
 * a descriptor tagged with its origin and folder; one that fails to read is logged and skipped, so
 * the rest are still listed. getStateListNoCheck wraps each result as installed, leaving inStore
 * false and storeDesc null.
 */
package com.daltetra.dip.plugins;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.plugins.model.InstalledPluginDesc;
import com.daltetra.dip.plugins.model.PluginDesc;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The plug-ins of the instance: those installed in the data folder ({@code plugins/installed/<id>/}) and
 * those under development ({@code plugins/dev/<id>/}), each described by its {@code plugin.json}. There is
 * no plug-in store to reach, so no plug-in is in store.
 */
@Service
public class PluginStoreService {
    private static final DKULogger logger = DKULogger.getLogger("dku.plugins.store");

    public static class PluginStateInfo {
        public String id;
        public boolean inStore;
        public boolean installed;
        public PluginDesc storeDesc;
        public InstalledPluginDesc installedDesc;
    }

    public static class PluginsStateList {
        public List<PluginStateInfo> plugins = new ArrayList<>();
    }

    /** Every plug-in of the data folder, without any permission check. */
    public PluginsStateList getStateListNoCheck() {
        PluginsStateList list = new PluginsStateList();
        // An id present in both folders gives two entries, one per origin.
        for (InstalledPluginDesc installed : listInstalled()) {
            PluginStateInfo info = new PluginStateInfo();
            info.id = installed.desc.id;
            info.installed = true;
            info.installedDesc = installed;
            list.plugins.add(info);
        }
        return list;
    }

    public List<InstalledPluginDesc> listInstalled() {
        List<InstalledPluginDesc> ret = new ArrayList<>();
        addFrom("plugins/installed", InstalledPluginDesc.PluginOrigin.INSTALLED, ret);
        addFrom("plugins/dev", InstalledPluginDesc.PluginOrigin.DEV, ret);
        return ret;
    }

    private void addFrom(String folder, InstalledPluginDesc.PluginOrigin origin, List<InstalledPluginDesc> into) {
        // Only entries holding a plugin.json file are taken; a missing folder gives null and adds
        // nothing.
        File[] dirs = ApplicationConfigurator.getFile(folder).listFiles(f -> new File(f, "plugin.json").isFile());
        if (dirs == null) return;
        Arrays.sort(dirs, Comparator.comparing(File::getName));
        for (File dir : dirs) {
            try {
                InstalledPluginDesc ipd = new InstalledPluginDesc();
                ipd.desc = JSON.parseFile(new File(dir, "plugin.json"), PluginDesc.class);
                // A plugin.json without an id takes the folder name, e.g. plugins/dev/foo gives
                // foo.
                if (ipd.desc.id == null) ipd.desc.id = dir.getName();
                ipd.origin = origin;
                ipd.folder = dir;
                into.add(ipd);
            } catch (IOException | RuntimeException e) {
                logger.warn("Unreadable plugin.json in " + dir, e);
            }
        }
    }
}
