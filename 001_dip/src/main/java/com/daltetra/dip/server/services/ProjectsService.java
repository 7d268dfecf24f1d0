package com.daltetra.dip.server.services;

import java.io.IOException;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.dip.dao.ProjectsDAO;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.PermissionsService;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.security.auth.UIAuthService;
import com.daltetra.dip.server.notifications.backend.TaggableObjectChangedEvent;

/**
 * Projects and the checks of project privileges. Needs a transaction attached to the thread.
 */
@Service
public class ProjectsService {
    @Autowired
    private ProjectsDAO projectsDAO;

    @Autowired
    private PermissionsService permissionsService;

    @Autowired
    private UIAuthService authService;

    @Autowired
    private ProjectFoldersService projectFoldersService;

    /** The project; {@link com.daltetra.dip.server.controllers.NotFoundException} if it does not exist. */
    public SerializedProject getMandatory(String projectKey) throws IOException {
        return projectsDAO.getMandatory(projectKey);
    }

    public void checkPerm(AuthCtx auth, String projectKey, Privileges.ProjectLevelPrivilegeType privilege) throws IOException, DKUSecurityException {
        permissionsService.checkProjectPrivileges(auth, projectKey, privilege);
    }

    /** Checks the privilege of the user behind the request. */
    public void checkPerm(HttpServletRequest req, String projectKey, Privileges.ProjectLevelPrivilegeType privilege) throws IOException, DKUSecurityException {
        checkPerm(authService.getMandatoryUser(req), projectKey, privilege);
    }

    /**
     * Creates the project in the folder (null or the root: in none). Refuses a key already used.
     * Needs a read-write transaction.
     */
    public void create(SerializedProject project, TaggableObjectChangedEvent.ProjectEditSubtype editSubtype, String folderId) throws IOException {
        if (projectsDAO.getOrNull(project.projectKey) != null) {
            throw new IllegalArgumentException("Project already exists: " + project.projectKey);
        }
        projectsDAO.save(project);
        projectFoldersService.addProjectToFolder(project.projectKey, folderId);
    }

    /** Deletes the project and takes it out of its folder. Needs a read-write transaction. */
    public void delete(String projectKey) throws IOException {
        projectsDAO.delete(projectKey);
        projectFoldersService.removeProjectFromFolders(projectKey);
    }
}
