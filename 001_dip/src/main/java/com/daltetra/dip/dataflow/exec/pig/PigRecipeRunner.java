/*
 * Runs a Pig recipe. init stops at once if an abort was already signalled, resets the activity
 * status when an activity is present, loads the recipe's stored script and passes it to the shared
 * init. run hands over to the shared run.
 */
package com.daltetra.dip.dataflow.exec.pig;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.AbstractPigRecipeRunner;
import com.daltetra.dip.dataflow.exec.ActivityAbortedException;
import com.daltetra.dip.dataflow.exec.FlowRunnable;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.utils.ErrorContext;

public class PigRecipeRunner extends AbstractPigRecipeRunner implements FlowRunnable, RecipeRunner {

    public PigRecipeRunner(JobActivity activity) {
        super(activity);
    }

    @Override
    public synchronized void init() throws Exception {
        // Checking the abort flag first, inside the synchronized init, keeps an aborted activity
        // from starting.
        if (abortNotified) throw new ActivityAbortedException();

        if(activity != null){
            activity.initStatus();
        }

        String pigScript = dao.getPayloadOrNull(recipe.getProjectKey(), recipe.getName());
        // A missing script fails with the recipe name rather than passing null to doInit.
        if (pigScript == null) {
            throw ErrorContext.iae("Cannot find Pig script for " + recipe.getName());
        }

        doInit(pigScript);
    }

    @Override
    public void run() throws Exception {
        doRun();
    }
}
