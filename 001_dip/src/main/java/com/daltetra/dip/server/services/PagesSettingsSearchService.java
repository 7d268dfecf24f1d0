/*
 * Keeps the list of pages that settings search can find. refreshSettingsFile parses the bundled
 * navigation index, then appends one entry for each plugin in the plugin store state list. Each
 * plugin entry's label, URL, breadcrumb path and optional permission depend on whether the plugin
 * is in the store, installed, or of development origin. list returns the parsed list, so
 * refreshSettingsFile must have run at least once before list is called.
 */
package com.daltetra.dip.server.services;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.plugins.PluginStoreService;
import com.daltetra.dip.plugins.model.InstalledPluginDesc;
import com.daltetra.dip.utils.JSON;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PagesSettingsSearchService  {

    public static class PageSettings {
        public String label;
        public String url;
        public String path;
        public String scope;
        public String permission;
        
        public PageSettings(String label, String url, String path, String scope) {
            // Entries built with this constructor carry a null permission.
            this(label, url, path, scope, null);
        }

        public PageSettings(String label, String url, String path, String scope, String permission) {
            this.label = label;
            this.url = url;
            this.path = path;
            this.scope = scope;
            this.permission = permission;
        }
    }

    public static class PageSettingsFile {
        public List<PageSettings> pages;
    }

    @Autowired
    private PluginStoreService pluginStoreService;

    /**
     * This field is replaced on every refresh, so plugin entries from an earlier refresh never
     * pile up.
     */
    private PageSettingsFile settingsFile;

    public void refreshSettingsFile() throws IOException {
        // The index is parsed from the file each time, and plugin entries are appended to the
        // freshly parsed list.
        settingsFile = JSON.parseFile(DKUApp.getResourceFile("navigation/index.json"), PageSettingsFile.class);

        PluginStoreService.PluginsStateList stateList = pluginStoreService.getStateListNoCheck();
        for (PluginStoreService.PluginStateInfo plugin : stateList.plugins) {
            // Default user url is plugin summary page
            String url = String.format("/plugins/%s/summary/", plugin.id);
            String path = "Plugins > Installed"; 
            String label = plugin.id;

            String permission = null; // deny nothing by default

            // Cases: a store plugin that is not installed goes to its store page. A store plugin
            // that is installed keeps the summary URL and "Installed" path but uses the store
            // label. A non-store plugin that is installed uses its installed label, and if its
            // origin is DEV it gets the development page and a permission. A plugin that is
            // neither keeps its id as the label.
            if (plugin.inStore) {
                label = plugin.storeDesc.meta.label;
                // For plugins in store, user url is explore page
                if (!plugin.installed) {
                    url = "/plugins-explore/store/" + plugin.id;
                    path = "Plugins > Store";
                }
            } else if (plugin.installed) {
                label = plugin.installedDesc.desc.meta.label;
                // For plugin in Dev, user url is dev page
                if (plugin.installedDesc.origin == InstalledPluginDesc.PluginOrigin.DEV) {
                    url = String.format("/plugins/development/%s/definition/", plugin.id);
                    path = "Plugins > Development";
                    permission = "user.mayDevelopPlugins";
                }
            }

            // Each entry's label is suffixed, so "Foo" becomes "Foo plugin", and its scope is
            // always "Instance".
            settingsFile.pages.add(
                new PageSettings(
                    label + " plugin",
                    url,
                    path,
                    "Instance",
                    permission
                ));
        }
    }

    public List<PageSettings> list() {
        // This returns the live list, not a copy, and it throws if no refresh has run yet.
        return settingsFile.pages;
    } 
}
