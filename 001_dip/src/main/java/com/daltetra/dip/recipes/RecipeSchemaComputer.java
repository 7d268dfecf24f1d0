package com.daltetra.dip.recipes;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.security.AuthCtx;

/**
 * Computes the schemas of a recipe's outputs from its inputs, on the subgraph of an activity.
 */
public abstract class RecipeSchemaComputer {
    protected final AuthCtx authCtx;
    protected final JobActivity activity;

    protected RecipeSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        this.authCtx = authCtx;
        this.activity = activity;
    }
}
