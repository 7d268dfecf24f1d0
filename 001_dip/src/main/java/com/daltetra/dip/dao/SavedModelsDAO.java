/*
 * Maps a project key and model id to a JSON file under the project's saved_models folder, and
 * reads, lists or writes models there through the thread's transaction. getOrNull and listUnsafe
 * use the read transaction, while save uses the write one. listUnsafe takes each id from a file
 * name and loads that model through getOrNull.
 */
package com.daltetra.dip.dao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.ExtensionFilter;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

/**
 * The saved models of the projects, each in {@code config/projects/<KEY>/saved_models/<id>.json}.
 * Reads and writes go through the transaction attached to the thread.
 */
@Service
public class SavedModelsDAO {
    private static final String SUFFIX = ".json";

    private static RelFile folder(String projectKey) {
        return RelFile.global("projects", projectKey, "saved_models");
    }

    private static RelFile file(String projectKey, String id) {
        return new RelFile(folder(projectKey), id + SUFFIX);
    }

    public SavedModel getOrNull(String projectKey, String id) throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        RelFile f = file(projectKey, id);
        if (!t.isFile(f)) {
            return null;
        }
        SavedModel sm = t.readObject(f, SavedModel.class);
        // The key and id come from the path, not from the stored JSON, so a model read from
        // MYPROJ/saved_models/m1.json always reports MYPROJ.m1, whatever its file holds.
        sm.projectKey = projectKey;
        sm.id = id;
        return sm;
    }

    public List<SavedModel> listUnsafe(String projectKey) throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        List<SavedModel> ret = new ArrayList<>();
        for (RelFile f : t.listFiles(folder(projectKey), ExtensionFilter.json())) {
            String name = f.getLeafName();
            // Removing the ".json" suffix gives the id, for example "churn.json" gives "churn".
            ret.add(getOrNull(projectKey, name.substring(0, name.length() - SUFFIX.length())));
        }
        return ret;
    }

    /** Writes the model in the read-write transaction attached to the thread. */
    public void save(SavedModel sm) throws IOException {
        TransactionContext.retrieveWrite().writeObject(file(sm.projectKey, sm.id), sm);
    }
}
