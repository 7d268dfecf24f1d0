/*
 * Starts one application instance on a temporary home directory for the whole class, then drives
 * recipe runners directly: a Pig script that filters a CSV in local mode, a PySpark script sent
 * through spark-submit, and the key that ScalaKernelsManager derives from Spark settings. The
 * shared activity helper builds a recipe for project "P", stores its payload through RecipesDAO
 * inside a config transaction when one is given, and wraps the recipe in the JobActivity that
 * runners take. The server must be up before activity is called, because the DAO is fetched from
 * the Spring context. All tests share the same home, so files written by one test stay visible to
 * the others.
 */
package com.daltetra.dip.recipes.code;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.cluster.ClusterSettings;
import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.RecipeRunnableSubgraph;
import com.daltetra.dip.dataflow.exec.pig.PigRecipeRunner;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.recipes.code.scala.ScalaKernelsManager;
import com.daltetra.dip.recipes.code.spark.PySparkRecipeRunner;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/** Pig, PySpark and Scala kernel recipes. */
class CodeRecipesTest {
    /**
     * A static TempDir gives one directory for the whole class, and that directory also serves as
     * the application home.
     */
    @TempDir
    static Path home;
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server pick a free port, and starting here makes the RecipesDAO bean
        // available to activity.
        server = DKUApp.start(home.toFile(), 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * Builds a recipe with no inputs or outputs. params is parsed as a JSON object only when
     * non-null, and the payload is stored only when non-null, so a null payload leaves a recipe
     * whose script the runner cannot find.
     */
    static JobActivity activity(String type, String name, String params, String payload) throws Exception {
        SerializedRecipe sr = new SerializedRecipe();
        sr.projectKey = "P";
        sr.name = name;
        sr.type = type;
        sr.params = params == null ? null : JSON.parse(params, JsonObject.class);
        if (payload != null) {
            // The transaction is opened on the config folder under home, and commit runs before
            // close so the created recipe is kept with the message "create <name>".
            try (ConfigTransaction t = ConfigTransaction.begin(home.resolve("config").toFile(), true, "u")) {
                SpringUtils.getBean(RecipesDAO.class).create(sr, payload);
                t.commit("create " + name);
            }
        }
        return new JobActivity(new RecipeRunnableSubgraph(new FlowRecipe(sr), List.of(), List.of()));
    }

    @Test
    void pigRecipeInLocalMode() throws Exception {
        Path in = Files.writeString(home.resolve("in.csv"), "a,1\nb,5\nc,3\n");
        Path out = home.resolve("out");
        // The script loads three rows and keeps those with v > 2, so "b,5" and "c,3" pass and
        // "a,1" is dropped.
        PigRecipeRunner runner = new PigRecipeRunner(activity("pig", "R2", null,
                "x = LOAD '" + in + "' USING PigStorage(',') AS (n:chararray, v:int);\n"
                        + "y = FILTER x BY v > 2;\nSTORE y INTO '" + out + "' USING PigStorage(',');\n"));
        runner.init();
        runner.run();
        // The kept rows land in the single output file part-m-00000, in input order.
        assertEquals("b,5\nc,3\n", Files.readString(out.resolve("part-m-00000")));

        // R1 is created with a null payload, so nothing is stored and init fails before any run.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new PigRecipeRunner(activity("pig", "R1", null, null)).init());
        assertEquals("Cannot find Pig script for R1", e.getMessage());
    }

    @Test
    void pySparkRecipeThroughSparkSubmit() throws Exception {
        // The relaxed JSON params hold one Spark conf entry, spark.master = local[1], which later
        // reaches the script through the DKU_SPARK_CONF environment variable.
        JobActivity activity = activity("pyspark", "PY", "{sparkConfig:{conf:[{key:'spark.master',value:'local[1]'}]}}", null);
        PySparkRecipeRunner runner = new PySparkRecipeRunner(activity);
        // The payload is set directly on the runner rather than through the DAO, and the script
        // writes its argv and the parsed conf to out.json in its working directory.
        runner.setPayload("import json, os, sys\nopen('out.json', 'w').write(json.dumps([sys.argv, json.loads(os.environ['DKU_SPARK_CONF'])], separators=(',', ':')))\n");
        runner.init();
        runner.run();
        // The run directory is jobs/<project>/<project>.<recipe> under home, here jobs/P/P.PY.
        Path runDir = home.resolve("jobs/P/P.PY");
        assertTrue(Files.isRegularFile(runDir.resolve("python-exec-wrapper.py")));
        // argv holds only the path of script.py in the run directory, and the conf arrives as a
        // flat key to value map.
        assertEquals("[[\"" + runDir.resolve("script.py") + "\"],{\"spark.master\":\"local[1]\"}]", Files.readString(runDir.resolve("out.json")));
        assertEquals("Done", activity.getStatusMessage());

        // The same runner and run directory are reused, and the Python exception message becomes
        // the Java message while its type is written to error.json.
        runner.setPayload("raise ValueError('boom')\n");
        Exception e = assertThrows(Exception.class, runner::run);
        assertEquals("PySpark job failed: boom", e.getMessage());
        assertEquals("ValueError", JSON.parseFile(runDir.resolve("error.json").toFile(), JsonObject.class).get("errorType").getAsString());
    }

    @Test
    void scalaKernelKeyFromSparkSettings() {
        // A local subclass exists only to reach getKey, which is callable from a subclass.
        class Keys extends ScalaKernelsManager {
            String key(ClusterSettings s) {
                return getKey(s);
            }
        }
        Keys manager = new Keys();
        SparkSettings spark = JSON.parse("{executionConfigs:[{name:'default',conf:[{key:'spark.master',value:'local'}]}],"
                + "environmentVariables:[{key:'A',value:'1'}],sparkHome:'/opt/spark'}", SparkSettings.class);
        ClusterSettings settings = new ClusterSettings(null, false, null, null, spark);
        // The exact key is pinned, so any change in how these settings turn into a key fails here.
        assertEquals("GURSblIQ1k/jyOR9A2kOZg==", manager.key(settings));
        // Same settings share the kernel's key; settings that cannot be read all go to the "default" one
        assertEquals(manager.key(settings), manager.key(new ClusterSettings(null, false, null, null, JSON.deepCopy(spark))));
        assertEquals("default", manager.key(new ClusterSettings(null, false, null, null, null)));
    }
}
