/*
 * Stores project folders as JSON files in the global project_folders directory, overriding the
 * read, list, save and delete hooks of AbstractGlobalDAO. Every path comes from getDAOFile, which
 * refuses blank ids. Each loaded folder gets its id from its file name. list loads each file
 * through getMandatory with the caller's unsafe flag and skips files that fail.
 */
package com.daltetra.dip.dao.impl;

import com.daltetra.dip.coremodel.ProjectFolder;
import com.daltetra.dip.dao.AbstractGlobalDAO;
import com.daltetra.dip.dao.ProjectFoldersDAO;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.FileFilter;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.utils.ExceptionUtils;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FilesBasedProjectFoldersDAO extends AbstractGlobalDAO<ProjectFolder> implements ProjectFoldersDAO {
    private static final String PROJECT_FOLDER_TYPE = "project_folder";
    private static final String PROJECT_FOLDER_DIR = "project_folders";

    @Override
    protected ProjectFolder getOrNull(String id, boolean unsafe) throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        RelFile file = getDAOFile(id);
        if (!t.isFile(file)) {
            return null;
        }
        // The unsafe flag only picks readObjectUnsafe over readObject. Either way, the id is then
        // taken from the file name.
        ProjectFolder folder = unsafe ? t.readObjectUnsafe(file, ProjectFolder.class) : t.readObject(file, ProjectFolder.class);
        folder.id = id;
        return folder;
    }

    /**
     * A missing directory gives an empty list. A failing file is logged with its message chain but
     * no stack trace, and left out. For example, a file named .json yields a blank id, getDAOFile
     * throws, and that file is skipped.
     */
    protected List<ProjectFolder> list(boolean unsafe) throws IOException {
        TransactionRef tr = TransactionContext.retrieveRead();
        RelFile dir = getDAODir();
        List<ProjectFolder> folders = new ArrayList<>();

        if (!tr.exists(dir)) {
            return folders;
        }

        for (RelFile file : tr.listFiles(dir, FileFilter.json())) {
            try {
                String projectFolderId = StringUtils.removeEnd(file.getLeafName(), ".json");
                ProjectFolder folder = getMandatory(projectFolderId, unsafe);
                folders.add(folder);
            } catch (Exception e) {
                logger.error("Failed to read project folder file " + file + ": " + ExceptionUtils.getMessageWithCauses(e));
            }
        }

        return folders;
    }

    @Override
    protected String getType() {
        return PROJECT_FOLDER_TYPE;
    }

    @Override
    public void delete(String id) throws IOException {
        RWTransactionRef t = TransactionContext.retrieveWrite();
        t.deleteFile(getDAOFile(id));
    }

    private RelFile getDAODir() {
        // Built with RelFile.global rather than a plain RelFile path.
        return RelFile.global(PROJECT_FOLDER_DIR);
    }

    protected RelFile getDAOFile(String id) {
        // A null, empty or whitespace-only id throws IllegalArgumentException before any path is
        // built.
        Preconditions.checkArgument(StringUtils.isNotBlank(id), "Project folder's id not specified");
        return new RelFile(getDAODir(), id + ".json");
    }

    @Override
    public void save(ProjectFolder folder) throws IOException {
        RWTransactionRef tr = TransactionContext.retrieveWrite();
        // A blank folder.id fails the precondition in getDAOFile, so nothing is written.
        RelFile file = getDAOFile(folder.id);
        tr.writeObject(file, folder);
    }

}
