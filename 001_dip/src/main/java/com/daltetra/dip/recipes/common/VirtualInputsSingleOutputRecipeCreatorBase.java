package com.daltetra.dip.recipes.common;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.common.VirtualInputBasedRecipePayloadParams;
import com.daltetra.dip.dataflow.exec.joinlike.InputDescBase;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.DatasetLocUtils;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/**
 * Creator base of the recipes that read their inputs through virtual inputs (join, fuzzy join,
 * geo join), with their copy.
 */
public abstract class VirtualInputsSingleOutputRecipeCreatorBase extends SingleOutputDatasetRecipeCreator {
    /** What a copy asks for: the new recipe's name and its output dataset */
    public static class CopySettings {
        public String name;
        public String output;
    }

    public VirtualInputsSingleOutputRecipeCreatorBase(AuthCtx authCtx, RecipeMeta meta) {
        super(authCtx, meta);
    }

    /**
     * Copies the recipe and its payload (read as payloadClass) into projectKey. Into another
     * project, inputs named within the source project become full refs ("SRC.name"), in the
     * recipe and in the virtual inputs' labels. The output's schema is computed again.
     */
    protected CreationResult copy_NT(String projectKey, SerializedRecipe.SerializedRecipeAndPayload source, JsonObject copyData,
            Class<? extends VirtualInputBasedRecipePayloadParams<?>> payloadClass) throws Exception {
        CopySettings settings = JSON.parse(copyData, CopySettings.class);
        String sourceProjectKey = source.recipe.projectKey;
        SerializedRecipe sr = JSON.deepCopy(source.recipe);
        sr.projectKey = projectKey;
        sr.name = settings.name;
        VirtualInputBasedRecipePayloadParams<?> params = JSON.parse(source.payload, payloadClass);
        if (!projectKey.equals(sourceProjectKey)) {
            sr.getInputsUnsafe().values().forEach(role -> role.items.forEach(i -> i.ref = fullRef(sourceProjectKey, i.ref)));
            for (InputDescBase vi : params.getVirtualInputs()) {
                vi.originLabel = fullRef(sourceProjectKey, vi.originLabel);
            }
        }
        sr.outputs.clear();
        sr.addOutput("main", settings.output);
        String payload = JSON.json(params);

        Dataset outputDataset = datasetAccessService.getMandatory(DatasetLocUtils.resolveSmart(projectKey, settings.output));
        setOutputSchema(sr, payload, outputDataset);
        datasetsDAO.save(outputDataset.getModel());
        recipesDAO.save(sr, payload);
        CreationResult ret = new CreationResult();
        ret.id = sr.name;
        return ret;
    }

    private static String fullRef(String projectKey, String ref) {
        return ref == null || ref.contains(".") ? ref : projectKey + "." + ref;
    }
}
