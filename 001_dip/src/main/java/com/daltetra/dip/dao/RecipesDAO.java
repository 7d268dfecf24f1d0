package com.daltetra.dip.dao;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.FileFilter;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The recipes of the projects: {@code config/projects/<KEY>/recipes/<name>.json}, with the payload
 * (script or JSON settings, as text) in {@code <name>.payload} beside it. Reads go through the
 * transaction attached to the thread (a read transaction of their own when none is), writes through
 * the attached read-write one.
 */
@Service
public class RecipesDAO {
    static RelFile folder(String projectKey) {
        return RelFile.global("projects", projectKey, "recipes");
    }

    private static Transaction retrieveOrBeginRead() {
        return ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "reader");
    }

    public SerializedRecipe getOrNull(String projectKey, String name) throws IOException {
        try (Transaction rt = retrieveOrBeginRead()) {
            TransactionRef t = TransactionContext.retrieveRead();
            RelFile f = new RelFile(folder(projectKey), name + ".json");
            if (!t.isFile(f)) {
                return null;
            }
            SerializedRecipe sr = t.readObject(f, SerializedRecipe.class);
            sr.projectKey = projectKey;
            sr.name = name;
            return sr;
        }
    }

    public SerializedRecipe getMandatory(String projectKey, String name) throws IOException {
        SerializedRecipe sr = getOrNull(projectKey, name);
        if (sr == null) {
            throw new NotFoundException("Recipe does not exist: " + projectKey + "." + name);
        }
        return sr;
    }

    /** The recipe, read without checking the caller's rights. */
    public SerializedRecipe getMandatoryUnsafe(String projectKey, String name) throws IOException {
        return getMandatory(projectKey, name);
    }

    /** Writes a new recipe and its payload; a recipe of the same name must not exist. */
    public void create(SerializedRecipe sr, String payload) throws IOException {
        if (getOrNull(sr.projectKey, sr.name) != null) {
            throw new IllegalArgumentException("Recipe already exists: " + sr.projectKey + "." + sr.name);
        }
        save(sr, payload);
    }

    /** The payload, or null when the recipe has none. */
    public String getPayloadOrNull(String projectKey, String name) throws IOException {
        try (Transaction rt = retrieveOrBeginRead()) {
            TransactionRef t = TransactionContext.retrieveRead();
            RelFile f = new RelFile(folder(projectKey), name + ".payload");
            return t.isFile(f) ? t.readText(f) : null;
        }
    }

    /** The names of the project's recipes, sorted. */
    public List<String> listNames(String projectKey) throws IOException {
        List<String> names = new ArrayList<>();
        for (RelFile f : TransactionContext.retrieveRead().listFiles(folder(projectKey), FileFilter.json())) {
            String leaf = f.getLeafName();
            names.add(leaf.substring(0, leaf.length() - ".json".length()));
        }
        return names;
    }

    /** Writes the recipe, and its payload when not null. */
    public void save(SerializedRecipe sr, String payload) throws IOException {
        RWTransactionRef t = TransactionContext.retrieveWrite();
        t.writeObject(new RelFile(folder(sr.projectKey), sr.name + ".json"), sr);
        if (payload != null) {
            t.writeText(new RelFile(folder(sr.projectKey), sr.name + ".payload"), payload);
        }
    }
}
