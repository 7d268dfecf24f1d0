/*
 * Builds a Spark job for a recipe in its run folder, chooses the submit program, runs it as a
 * child process and waits, turning a non-zero exit into an exception. runPySpark is the single
 * path: it creates the folder, merges the conf through SparkExecutionEnginesHelper, has the
 * caller's builder build the job, clears the builder's writable paths, assembles the command and
 * launches it. findStandIn is called only when no Spark home is set.
 */
package com.daltetra.dip.dataflow.exec;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.spark.SparkJob;
import com.daltetra.dip.spark.SparkJobHelper;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the recipes that run as a Spark job. The job is built in the activity's folder
 * {@code jobs/<projectKey>/<recipe id>/} and given to {@code spark-submit}: that of the Spark home of
 * the instance's Spark settings, else the stand-in {@code stubs/python/spark_submit.py} (setting
 * {@code dku.spark.submit.standin}, else found from the working folder up), run by Python. The output
 * of spark-submit goes to {@code spark-submit.log} there; a job that fails and leaves {@code error.json}
 * fails the run with its message.
 */
public abstract class AbstractSparkBasedRecipeRunner implements RecipeRunner {
    /**
     * This path is tried below the working folder and then below each of its ancestors.
     */
    static final String STANDIN_RELATIVE_PATH = "stubs/python/spark_submit.py";

    protected final JobActivity activity;
    protected final FlowRecipe recipe;

    @Autowired
    protected DatasetsDAO datasetsDAO;

    protected AbstractSparkBasedRecipeRunner(JobActivity activity) {
        this.activity = activity;
        this.recipe = activity.getSubgraph().getRecipe();
        // Autowiring in the constructor sets datasetsDAO before any subclass constructor code runs
        // after super().
        SpringUtils.getInstance().autowire(this);
    }

    protected void runPySpark(String label, String envName, String executionEngine,
            SparkExecutionEnginesHelper.SparkRecipeJobBuilder builder,
            GeneralSettingsDAO.CGrouppableProcessType processType) throws Exception {
        File runDir = ApplicationConfigurator.getFile("jobs/" + recipe.getProjectKey() + "/" + activity.id());
        DKUFileUtils.mkdirs(runDir);
        SparkSettings sparkSettings = ApplicationConfigurator.getGeneralSettingsUnsafeAutoTXN().sparkSettings;
        // A recipe conf entry replaces an inherited entry with the same key.
        List<SimpleKeyValue> conf = SparkExecutionEnginesHelper.getEffectiveConf(sparkSettings, builder.getRecipeOverrideConf());
        SparkJob job = builder.buildSparkJob(new SparkJobHelper<>(SparkJob::new), runDir, sparkSettings, conf);
        // What the job writes is not left over from an earlier run
        for (String path : builder.getWritablePaths()) {
            // deleteIfExists accepts a missing file, so the first run in a fresh folder goes
            // through.
            Files.deleteIfExists(new File(runDir, path).toPath());
        }

        // Without a code env, the dku.python.bin parameter is used, defaulting to python3; with
        // envName "py39" it is code-envs/python/py39/bin/python resolved by getFile. The same
        // interpreter runs the fallback script and becomes PYSPARK_PYTHON.
        String python = envName == null ? ApplicationConfigurator.getParams().getParam("dku.python.bin", "python3")
                : ApplicationConfigurator.getFile("code-envs/python/" + envName + "/bin/python").getAbsolutePath();
        List<String> command = new ArrayList<>();
        // A null, empty or whitespace-only sparkHome counts as unset, so the command becomes the
        // interpreter plus the fallback script, followed by the same submit arguments.
        if (StringUtils.isNotBlank(sparkSettings.sparkHome)) {
            command.add(new File(sparkSettings.sparkHome, "bin/spark-submit").getAbsolutePath());
        } else {
            command.add(python);
            command.add(findStandIn().getAbsolutePath());
        }
        command.addAll(job.getSubmitArgs());

        // Standard error is merged into standard output, and redirecting to a File truncates it,
        // so spark-submit.log holds only the latest run.
        ProcessBuilder pb = new ProcessBuilder(command).directory(runDir).redirectErrorStream(true)
                .redirectOutput(new File(runDir, "spark-submit.log"));
        for (SimpleKeyValue kv : sparkSettings.environmentVariables) {
            pb.environment().put(kv.key, kv.value);
        }
        // This is set after the configured variables, so it overrides any PYSPARK_PYTHON given in
        // the Spark settings.
        pb.environment().put("PYSPARK_PYTHON", python);
        activity.setStatusMessage("Running " + label);
        logger.info("Running " + label + " job '" + job.name + "' (" + executionEngine + ", " + processType + ") in " + runDir);
        // The calling thread blocks until the process exits; waitFor here has no timeout.
        int rc = pb.start().waitFor();
        if (rc != 0) {
            File error = new File(runDir, "error.json");
            // error.json is read only after a failure, and its "message" field becomes the
            // exception text; without the file, the exit code and log path are reported.
            if (error.isFile()) {
                JsonObject e = JSON.parseFile(error, JsonObject.class);
                throw new Exception(label + " job failed: " + e.get("message").getAsString());
            }
            throw new Exception(label + " job failed, spark-submit exited with code " + rc + ", see " + new File(runDir, "spark-submit.log"));
        }
    }

    static File findStandIn() {
        String configured = ApplicationConfigurator.getParams().getParam("dku.spark.submit.standin");
        // A configured path is returned without checking that the file exists.
        if (configured != null) {
            return new File(configured);
        }
        // With working folder /a/b, this tries /a/b/stubs/python/spark_submit.py, then
        // /a/stubs/python/spark_submit.py, then the root, stopping when getParentFile returns
        // null.
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, STANDIN_RELATIVE_PATH);
            if (f.isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("No Spark home is set and the spark-submit stand-in (" + STANDIN_RELATIVE_PATH + ") was not found");
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.recipes.spark");
}
