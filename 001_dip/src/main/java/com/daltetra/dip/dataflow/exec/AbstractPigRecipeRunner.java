package com.daltetra.dip.dataflow.exec;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import org.apache.pig.ExecType;
import org.apache.pig.PigServer;
import org.apache.pig.backend.executionengine.ExecJob;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs the Pig script of a recipe with Pig in local mode (the local file system and Hadoop's local
 * job runner). The script is kept in the activity's folder {@code jobs/<projectKey>/<recipe id>/} as
 * {@code script.pig}, and Pig's temporary files go below it.
 */
public abstract class AbstractPigRecipeRunner {
    protected final JobActivity activity;
    protected final FlowRecipe recipe;
    /** Set when the job is aborted; checked before the script is loaded */
    protected volatile boolean abortNotified;

    @Autowired
    protected RecipesDAO dao;

    private PigServer pigServer;
    private String script;

    protected AbstractPigRecipeRunner(JobActivity activity) {
        this.activity = activity;
        this.recipe = activity.getSubgraph().getRecipe();
        SpringUtils.getInstance().autowire(this);
    }

    protected void doInit(String script) throws Exception {
        File runDir = ApplicationConfigurator.getFile("jobs/" + recipe.getProjectKey() + "/" + activity.id());
        DKUFileUtils.mkdirs(runDir);
        DKUFileUtils.writeFileUTF8(new File(runDir, "script.pig"), script);
        Properties props = new Properties();
        props.setProperty("pig.temp.dir", new File(runDir, "pig-tmp").getAbsolutePath());
        // Task reports need Jython-bundled classes that the local runner does not have
        props.setProperty("pig.stats.notaskreport", "true");
        this.pigServer = new PigServer(ExecType.LOCAL, props);
        this.script = script;
        activity.setStatusMessage("Pig script ready");
    }

    /** Runs the script's statements as one batch; fails on the first failed Pig job, with its cause. */
    protected void doRun() throws Exception {
        try {
            activity.setStatusMessage("Running Pig script");
            pigServer.setBatchOn();
            pigServer.registerScript(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
            List<ExecJob> jobs = pigServer.executeBatch();
            for (ExecJob job : jobs) {
                if (job.getStatus() == ExecJob.JOB_STATUS.FAILED) {
                    throw new Exception("Pig job failed for " + recipe.getFullId(), job.getException());
                }
            }
            activity.setAllSourcesCompletelyRead();
            activity.setStatusMessage("Done");
        } finally {
            pigServer.shutdown();
        }
        logger.info("Pig recipe " + recipe.getFullId() + " done");
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.recipes.pig");
}
