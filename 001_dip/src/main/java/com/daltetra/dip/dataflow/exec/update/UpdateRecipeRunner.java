package com.daltetra.dip.dataflow.exec.update;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.recipes.RecipeRunner;

/**
 * Runner of the "update" recipe. Reading and writing dataset rows is not part of this build, so
 * it refuses to start.
 */
public class UpdateRecipeRunner implements RecipeRunner {
    private final JobActivity activity;

    public UpdateRecipeRunner(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void init() throws Exception {
        throw new UnsupportedOperationException("Cannot run " + activity.id() + ": dataset rows cannot be read in this build");
    }

    @Override
    public void run() throws Exception {
        init();
    }
}
