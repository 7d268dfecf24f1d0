package com.daltetra.dip.projects.importexport.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a project's bundles hold: its configuration files, less the ones listed here (paths relative
 * to the project's configuration folder).
 */
public class BundleExporterSettings {
    public List<String> excludedConfigFiles = new ArrayList<>();
}
