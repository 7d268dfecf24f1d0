package com.daltetra.dip.dao;

import java.io.IOException;

import org.springframework.stereotype.Service;

import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

/**
 * The projects of the instance, each in {@code config/projects/<KEY>/params.json}. Reads go through
 * the transaction attached to the thread.
 */
@Service
public class ProjectsDAO {
    public static RelFile paramsFile(String projectKey) {
        return RelFile.global("projects", projectKey, "params.json");
    }

    public SerializedProject getOrNull(String projectKey) throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        RelFile f = paramsFile(projectKey);
        if (!t.isFile(f)) {
            return null;
        }
        SerializedProject p = t.readObject(f, SerializedProject.class);
        p.projectKey = projectKey;
        return p;
    }

    public SerializedProject getMandatory(String projectKey) throws IOException {
        SerializedProject p = getOrNull(projectKey);
        if (p == null) {
            throw new NotFoundException("Project does not exist: " + projectKey);
        }
        return p;
    }

    /** Writes the project's params.json. Needs a read-write transaction. */
    public void save(SerializedProject project) throws IOException {
        TransactionContext.retrieveWrite().writeObject(paramsFile(project.projectKey), project);
    }

    /** Deletes the project's folder of the configuration. Needs a read-write transaction. */
    public void delete(String projectKey) throws IOException {
        RWTransactionRef t = TransactionContext.retrieveWrite();
        t.deleteFile(RelFile.global("projects", projectKey));
    }
}
