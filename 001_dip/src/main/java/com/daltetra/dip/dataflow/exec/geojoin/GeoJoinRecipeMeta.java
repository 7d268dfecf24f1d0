/*
 * Registers the geojoin recipe type on the shared join-like recipe metadata, giving it its own
 * schema computer and creator.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipeMeta;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.recipes.common.RecipeCreator;
import com.daltetra.dip.security.AuthCtx;

public class GeoJoinRecipeMeta extends JoinLikeRecipeMeta {
    /**
     * Single shared instance; the class declares no instance fields.
     */
    public static final GeoJoinRecipeMeta META = new GeoJoinRecipeMeta();

    @Override
    public String getType() {
        return "geojoin";
    }

    @Override
    public RecipeSchemaComputer buildSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        // Builds a new computer on each call, bound to the caller's auth context and job activity.
        return new GeoJoinRecipeSchemaComputer(authCtx, activity);
    }

    @Override
    public RecipeCreator buildCreator(AuthCtx authCtx) {
        return new GeoJoinRecipeCreator(authCtx, this);
    }
}
