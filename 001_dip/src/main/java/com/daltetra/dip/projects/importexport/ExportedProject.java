package com.daltetra.dip.projects.importexport;

/**
 * The manifest of a bundle ({@code export-manifest.json} in the archive): which project it holds,
 * who exported it and when.
 */
public class ExportedProject {
    public static final String MANIFEST_PATH = "export-manifest.json";

    public String projectKey;
    public String bundleId;
    public String description;
    public String previousBundleId;
    public String targetNodeId;
    public String publishedBy;
    public long exportedOn;
    public ExportUserInfo exportedBy;

    /** Who exported the bundle; filled from the exporting user when left empty. */
    public static class ExportUserInfo {
        public String login;
        public String displayName;
    }
}
