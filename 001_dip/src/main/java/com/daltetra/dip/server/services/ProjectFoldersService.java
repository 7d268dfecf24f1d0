package com.daltetra.dip.server.services;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.daltetra.dip.coremodel.ProjectFolder;
import com.daltetra.dip.dao.ProjectFoldersDAO;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.util.SecretKeyGenerator;

/**
 * Where projects sit in the tree of project folders.
 */
@Service
public class ProjectFoldersService {
    public static final String PROJECT_STANDARDS_FOLDER_NAME = "Project Standards";

    @Autowired
    private ProjectFoldersDAO projectFoldersDAO;

    @Autowired
    private TransactionService transactionService;

    /**
     * The folders from the root down to the one holding the project (only the root for a project in
     * no folder), without checking the caller's rights. Needs a transaction.
     */
    public List<ProjectFolder> getProjectLocation_Uncheck(String projectKey) throws IOException {
        List<ProjectFolder> all = projectFoldersDAO.list();
        List<ProjectFolder> path = new ArrayList<>();
        ProjectFolder f = all.stream().filter(x -> x.projectKeys.contains(projectKey)).findFirst().orElse(null);
        Set<String> seen = new HashSet<>();
        while (f != null && seen.add(f.id)) {
            path.add(f);
            ProjectFolder cur = f;
            f = all.stream().filter(x -> Objects.equals(x.id, cur.parentId)).findFirst().orElse(null);
        }
        ProjectFolder root = new ProjectFolder();
        root.id = ProjectFolder.ROOT_ID;
        path.add(root);
        Collections.reverse(path);
        return path;
    }

    /** The id of the root folder's "Project Standards" folder, created (owned by the user) if absent. Opens its own transaction. */
    public String ensureProjectStandardsFolder_NT(AuthCtx owner) throws IOException {
        try (RWTransaction t = transactionService.beginWriteAsLoggedInUser(owner)) {
            for (ProjectFolder f : projectFoldersDAO.list()) {
                if (f.parentId == null && PROJECT_STANDARDS_FOLDER_NAME.equals(f.name)) {
                    return f.id;
                }
            }
            ProjectFolder f = new ProjectFolder();
            f.id = SecretKeyGenerator.generate(7);
            f.name = PROJECT_STANDARDS_FOLDER_NAME;
            f.owner = owner.getAssociatedDSSUserOrIdentifier();
            projectFoldersDAO.save(f);
            t.commit("Created project folder " + PROJECT_STANDARDS_FOLDER_NAME);
            return f.id;
        }
    }

    /** Puts the project in the folder (the root: in none). Needs a read-write transaction. */
    public void addProjectToFolder(String projectKey, String folderId) throws IOException {
        if (folderId == null || ProjectFolder.ROOT_ID.equals(folderId)) {
            return;
        }
        ProjectFolder f = projectFoldersDAO.getOrNull(folderId);
        if (f == null) {
            throw new IllegalArgumentException("Project folder does not exist: " + folderId);
        }
        if (!f.projectKeys.contains(projectKey)) {
            f.projectKeys.add(projectKey);
            projectFoldersDAO.save(f);
        }
    }

    /** Takes the project out of every folder. Needs a read-write transaction. */
    public void removeProjectFromFolders(String projectKey) throws IOException {
        for (ProjectFolder f : projectFoldersDAO.list()) {
            if (f.projectKeys.remove(projectKey)) {
                projectFoldersDAO.save(f);
            }
        }
    }
}
