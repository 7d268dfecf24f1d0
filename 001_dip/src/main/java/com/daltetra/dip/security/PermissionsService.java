package com.daltetra.dip.security;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.dip.dao.ProjectsDAO;
import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.exceptions.DKUSecurityException;

/**
 * Who may do what. Needs a transaction attached to the thread (it reads users and projects).
 */
@Service
public class PermissionsService {
    @Autowired
    private UsersDAO usersDAO;

    @Autowired
    private ProjectsDAO projectsDAO;

    /** The backend itself and the users marked admin are administrators. */
    public boolean isAdmin(AuthCtx auth) throws IOException {
        if (auth.isInternalAdmin()) {
            return true;
        }
        UsersDAO.User user = auth.getDSSUser() == null ? null : usersDAO.getUser(auth.getDSSUser());
        return user != null && user.admin;
    }

    /**
     * Passes when the caller is an administrator, owns the project, or holds the privilege on it,
     * directly or through one of its groups (WRITE_CONF includes READ_CONF).
     */
    public void checkProjectPrivileges(AuthCtx auth, String projectKey, Privileges.ProjectLevelPrivilegeType privilege) throws IOException, DKUSecurityException {
        SerializedProject project = projectsDAO.getMandatory(projectKey);
        if (isAdmin(auth)) {
            return;
        }
        UsersDAO.User user = auth.getDSSUser() == null ? null : usersDAO.getUser(auth.getDSSUser());
        if (user != null) {
            if (user.login.equals(project.owner)) {
                return;
            }
            for (SerializedProject.PermissionItem item : project.permissions) {
                boolean concernsUser = user.login.equals(item.user) || (item.group != null && user.groups.contains(item.group));
                boolean grants = item.writeConf || (privilege == Privileges.ProjectLevelPrivilegeType.READ_CONF && item.readConf);
                if (concernsUser && grants) {
                    return;
                }
            }
        }
        throw new DKUSecurityException(String.format("Action forbidden: %s does not have the %s privilege on project %s", auth, privilege, projectKey));
    }
}
