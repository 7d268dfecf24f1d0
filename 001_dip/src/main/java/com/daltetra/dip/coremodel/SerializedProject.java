package com.daltetra.dip.coremodel;

import java.util.ArrayList;
import java.util.List;

import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.projects.importexport.model.BundleContainerSettings;
import com.daltetra.dip.projects.importexport.model.BundleExporterSettings;

/**
 * A project's settings, kept in {@code config/projects/<KEY>/params.json}.
 */
public class SerializedProject {
    public String projectKey;
    public String name;
    /** Login of the owner, who has every privilege on the project */
    public String owner;
    public List<PermissionItem> permissions = new ArrayList<>();
    public ProjectType projectType = ProjectType.REGULAR;
    public ProjectSettings settings = new ProjectSettings();
    /** How bundles of this project are activated */
    public BundleContainerSettings bundleContainerSettings = new BundleContainerSettings();
    /** What bundles exported from this project hold */
    public BundleExporterSettings bundleExporterSettings = new BundleExporterSettings();

    public enum ProjectType {
        REGULAR,
        /** A temporary copy that project standards checks run on */
        PROJECT_STANDARDS
    }

    public static class ProjectSettings {
        /** null: the instance setting */
        public Boolean useRemoteGit;
        public GeneralSettingsDAO.InheritableEnabledSetting.LocalValue limitedVisibilityEnabled = GeneralSettingsDAO.InheritableEnabledSetting.LocalValue.INHERIT;
        public GeneralSettingsDAO.InheritableEnabledSetting.LocalValue accessRequestsEnabled = GeneralSettingsDAO.InheritableEnabledSetting.LocalValue.INHERIT;
        public GeneralSettingsDAO.InheritableEnabledSetting.LocalValue sharingRequestsEnabled = GeneralSettingsDAO.InheritableEnabledSetting.LocalValue.INHERIT;
    }

    /** Privileges granted to a user or to a group. */
    public static class PermissionItem {
        public String user;
        public String group;
        public boolean readConf;
        public boolean writeConf;
    }
}
