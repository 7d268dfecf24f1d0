package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.dataflow.JobActivity;

/** Base of the recipes that train a saved model version: the job activity they run in. */
public abstract class AbstractTrainingRecipeRunner {
    protected final JobActivity activity;

    public AbstractTrainingRecipeRunner(JobActivity activity) {
        this.activity = activity;
    }
}
