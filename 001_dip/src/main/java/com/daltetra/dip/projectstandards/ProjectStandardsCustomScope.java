package com.daltetra.dip.projectstandards;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.j2ts.annotations.UIModel;

/**
 * A scope made by an administrator: it applies to the projects it names and to the projects in
 * the folders it names (or in their sub-folders).
 */
@UIModel
public class ProjectStandardsCustomScope extends ProjectStandardsScope {
    /** Keys of the projects the scope applies to */
    @Nonnull
    public List<String> projects = new ArrayList<>();
    /** Ids of the project folders whose projects the scope applies to */
    @Nonnull
    public List<String> folders = new ArrayList<>();

    /**
     * Whether the scope applies to the project, given the ids of the folders from the root down to
     * the one holding the project.
     */
    public boolean projectFitsScope(SerializedProject project, List<String> projectFolderIds) {
        if (projects.contains(project.projectKey)) {
            return true;
        }
        return projectFolderIds.stream().anyMatch(folders::contains);
    }
}
