package com.daltetra.dip.dataflow.exec.distinct;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.grouping.GroupingRecipePayloadParams;
import com.daltetra.dip.recipes.RecipeDesc;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.recipes.common.RecipeStatusComputer;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.utils.JSON;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The "distinct" recipe: keeps one row per distinct value of its key columns. Its checks are the
 * grouping ones on a payload reduced to the keys. Creator, runner and schema computer are not
 * part of this build.
 */
public class DistinctRecipeMeta extends RecipeMeta {
    public static final DistinctRecipeMeta META = new DistinctRecipeMeta();

    /** Payload of the distinct recipe. */
    public static class DistinctRecipePayloadParams {
        public List<GroupingRecipePayloadParams.GroupingKey> keys = new ArrayList<>();
        /** Also output the number of rows of each distinct key */
        public boolean globalCount;
    }

    /** The distinct payload as a grouping payload: its keys only. */
    public static String filterPayload(String payload) {
        DistinctRecipePayloadParams distinct = JSON.parse(payload, DistinctRecipePayloadParams.class);
        GroupingRecipePayloadParams grouping = new GroupingRecipePayloadParams();
        if (distinct != null && distinct.keys != null) {
            grouping.keys.addAll(distinct.keys);
        }
        return JSON.json(grouping);
    }

    @Override
    public String getType() {
        return "distinct";
    }

    /** The status of the recipe as saved, payload included. */
    @Override
    public RecipeStatusComputer buildStatusComputer(SerializedRecipe serializedRecipe, String overriddenExecutionEngine) {
        String payload;
        try {
            payload = SpringUtils.getBean(RecipesDAO.class).getPayloadOrNull(serializedRecipe.projectKey, serializedRecipe.name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new DistinctRecipeStatusComputer(serializedRecipe, payload == null ? "{}" : payload);
    }

    @Override
    public RecipeRunner buildRunner(JobActivity activity) {
        throw new UnsupportedOperationException("No runner for recipes of type distinct");
    }

    @Override
    public RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        throw new UnsupportedOperationException("No schema computer for recipes of type distinct");
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        throw new UnsupportedOperationException("No creator for recipes of type distinct");
    }

    @Override
    public RecipeDesc getRecipeDesc() {
        return RecipeDesc.newSisoDesc("distinct", null);
    }
}
