package com.daltetra.dip.projects.importexport.model;

/**
 * The bundle state of a project that bundles are activated in.
 */
public class BundleContainerSettings {
    /** The bundle last activated in the project; null: none */
    public String activeBundleId;
}
