package com.daltetra.dip.dao;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.utils.ErrorContext;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.stereotype.Service;

/**
 * The recipes of the projects, each in {@code config/projects/<KEY>/recipes/<name>.json}, with its
 * payload beside it in {@code <name>.payload}. Reads go through the transaction attached to the
 * thread (a read transaction of their own when none is), {@link #save} through the attached
 * read-write one.
 */
@Service
public class RecipesDAO {

    private static RelFile recipeRelFile(String projectKey, String name) {
        return RelFile.global("projects", projectKey, "recipes", name + ".json");
    }

    private static RelFile payloadRelFile(String projectKey, String name) {
        return RelFile.global("projects", projectKey, "recipes", name + ".payload");
    }

    private static File recipeFile(String projectKey, String name) {
        return ApplicationConfigurator.getFile(String.join(File.separator, "config", "projects", projectKey, "recipes", name + ".json"));
    }

    private static File payloadFile(String projectKey, String name) {
        return ApplicationConfigurator.getFile(String.join(File.separator, "config", "projects", projectKey, "recipes", name + ".payload"));
    }

    private static Transaction retrieveOrBeginRead() {
        return ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "reader");
    }

    /** Writes a new recipe and its payload; a recipe of the same name must not exist. */
    public void create(SerializedRecipe sr, String payload) throws IOException {
        File f = recipeFile(sr.projectKey, sr.name);
        ErrorContext.check(!f.exists(), "Recipe already exists: " + sr.projectKey + "." + sr.name);
        JSON.prettyToFile(sr, f);
        if (payload != null) {
            Files.writeString(payloadFile(sr.projectKey, sr.name).toPath(), payload, StandardCharsets.UTF_8);
        }
    }

    /** Writes the recipe and its payload (if not null) in the read-write transaction attached to the thread. */
    public void save(SerializedRecipe sr, String payload) throws IOException {
        RWTransactionRef t = TransactionContext.retrieveWrite();
        t.writeObject(recipeRelFile(sr.projectKey, sr.name), sr);
        if (payload != null) {
            t.writeText(payloadRelFile(sr.projectKey, sr.name), payload);
        }
    }

    /** The recipe, without checking the caller's rights; fails when it does not exist. */
    public SerializedRecipe getMandatoryUnsafe(String projectKey, String name) throws IOException {
        try (Transaction rt = retrieveOrBeginRead()) {
            TransactionRef t = TransactionContext.retrieveRead();
            RelFile f = recipeRelFile(projectKey, name);
            if (!t.isFile(f)) {
                throw ErrorContext.iae("Recipe does not exist: " + projectKey + "." + name);
            }
            SerializedRecipe sr = t.readObject(f, SerializedRecipe.class);
            sr.projectKey = projectKey;
            sr.name = name;
            return sr;
        }
    }

    public String getPayloadOrNull(String projectKey, String name) throws IOException {
        try (Transaction rt = retrieveOrBeginRead()) {
            TransactionRef t = TransactionContext.retrieveRead();
            RelFile f = payloadRelFile(projectKey, name);
            return t.isFile(f) ? t.readText(f) : null;
        }
    }
}
