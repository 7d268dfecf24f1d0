package com.daltetra.dip.dao;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.utils.ErrorContext;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.stereotype.Service;

/**
 * The recipes of the projects, each in {@code config/projects/<KEY>/recipes/<name>.json}, with its
 * payload beside it in {@code <name>.payload}.
 */
@Service
public class RecipesDAO {

    private static File recipeFile(String projectKey, String name) {
        return ApplicationConfigurator.getFile(String.join(File.separator, "config", "projects", projectKey, "recipes", name + ".json"));
    }

    private static File payloadFile(String projectKey, String name) {
        return ApplicationConfigurator.getFile(String.join(File.separator, "config", "projects", projectKey, "recipes", name + ".payload"));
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

    /** The recipe, without checking the caller's rights; fails when it does not exist. */
    public SerializedRecipe getMandatoryUnsafe(String projectKey, String name) throws IOException {
        File f = recipeFile(projectKey, name);
        if (!f.isFile()) {
            throw ErrorContext.iae("Recipe does not exist: " + projectKey + "." + name);
        }
        SerializedRecipe sr = JSON.parseFile(f, SerializedRecipe.class);
        sr.projectKey = projectKey;
        sr.name = name;
        return sr;
    }

    public String getPayloadOrNull(String projectKey, String name) throws IOException {
        File f = payloadFile(projectKey, name);
        return f.isFile() ? Files.readString(f.toPath(), StandardCharsets.UTF_8) : null;
    }
}
