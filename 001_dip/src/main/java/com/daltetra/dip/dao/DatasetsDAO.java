/*
 * Maps each dataset location to one JSON file under its project's datasets folder, and reads,
 * checks or writes that file through the transaction attached to the current thread. Reads need an
 * attached read transaction, and save needs a read-write one.
 */
package com.daltetra.dip.dao;

import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.FileFilter;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The datasets of the projects, each in {@code config/projects/<KEY>/datasets/<name>.json}, read and
 * written through the transaction attached to the thread.
 */
@Service
public class DatasetsDAO {
    static RelFile folder(String projectKey) {
        return RelFile.global("projects", projectKey, "datasets");
    }

    /**
     * For project P and name sales this gives projects/P/datasets/sales.json.
     */
    static RelFile file(String projectKey, String name) {
        return new RelFile(folder(projectKey), name + ".json");
    }

    public SerializedDataset getOrNull(DatasetLocUtils.DatasetLoc loc) throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        RelFile f = file(loc.projectKey, loc.name);
        // An absent file gives null rather than an error; getMandatory turns that null into
        // NotFoundException.
        if (!t.isFile(f)) {
            return null;
        }
        SerializedDataset sd = t.readObject(f, SerializedDataset.class);
        // Key and name are set from the location, replacing whatever the file held.
        sd.projectKey = loc.projectKey;
        sd.name = loc.name;
        return sd;
    }

    public SerializedDataset getMandatory(DatasetLocUtils.DatasetLoc loc) throws IOException {
        SerializedDataset sd = getOrNull(loc);
        if (sd == null) {
            throw new NotFoundException("Dataset does not exist: " + loc);
        }
        return sd;
    }

    /** Like {@link #getMandatory}; the caller must not change the result. */
    public SerializedDataset getMandatoryUnsafe(DatasetLocUtils.DatasetLoc loc) throws IOException {
        // Same object as getMandatory returns.
        return getMandatory(loc);
    }

    /** The names of the project's datasets, sorted. */
    public List<String> listNames(String projectKey) throws IOException {
        List<String> names = new ArrayList<>();
        for (RelFile f : TransactionContext.retrieveRead().listFiles(folder(projectKey), FileFilter.json())) {
            String leaf = f.getLeafName();
            // Strips the extension: "sales.json" (10 chars) becomes substring(0, 5), "sales". This
            // relies on the json filter, which makes each leaf end in ".json".
            names.add(leaf.substring(0, leaf.length() - ".json".length()));
        }
        return names;
    }

    public void save(SerializedDataset sd) throws IOException {
        // The path comes from the object's projectKey and name, so both must be set first.
        TransactionContext.retrieveWrite().writeObject(file(sd.projectKey, sd.name), sd);
    }
}
