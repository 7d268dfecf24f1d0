/*
 * Tests the creation, lookup and runner dispatch of evaluation recipes against one application
 * server started for the whole class on a temporary home. The helpers open a write transaction as
 * user u1, build bare recipes of project "P", read refs from inputs or outputs, and write lenient
 * JSON config files under the home. The main test creates an evaluation recipe in a transaction
 * and reads it back with its payload. It then builds its proxy runner from the registry, runs it
 * on a three-row CSV and checks the scored rows and metrics. The other tests check the standalone
 * evaluation creator and how the proxy picks a runner from the payload.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.DKUApp;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.RecipeRunnableSubgraph;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.utils.NotImplementedException;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.recipes.RecipeRegistry;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.eclipse.jetty.server.Server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class EvaluationRecipeCreatorsTest {
    /**
     * Shared by all tests: it starts once before them and stops after them, so files written by
     * one test stay for the next.
     */
    static Server server;
    /**
     * An anonymous AuthCtx for "u1"; creators are built for and run as this user.
     */
    static final AuthCtx USER = new AuthCtx("u1", "u1", false) {};

    @BeforeAll
    static void start(@TempDir File home) throws Exception {
        // Port 0 asks for any free port.
        server = DKUApp.start(home, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** Creators run inside the caller's write transaction. */
    private static RWTransaction write() {
        // The caller must close the transaction, and the tests use try-with-resources for that.
        return SpringUtils.getBean(TransactionService.class).beginWriteAsLoggedInUser(USER);
    }

    private static SerializedRecipe recipe(RecipeMeta meta, String name) {
        SerializedRecipe sr = new SerializedRecipe();
        sr.projectKey = "P";
        sr.type = meta.getType();
        sr.name = name;
        return sr;
    }

    /**
     * Each item must be either a recipe input or a recipe output; anything else fails the cast.
     */
    private static List<String> refs(List<? extends Object> items) {
        return items.stream().map(i -> i instanceof SerializedRecipe.RecipeInput ? ((SerializedRecipe.RecipeInput) i).ref
                : ((SerializedRecipe.RecipeOutput) i).ref).collect(Collectors.toList());
    }

    private static void write(String path, String json) throws Exception {
        // The JSON text may use unquoted keys and single quotes, as in the calls below. The path
        // is resolved under the home folder.
        JSON.prettyToFile(JSON.parse(json, Object.class), ApplicationConfigurator.getFile(path));
    }

    /** An evaluation recipe of a regression model (y = 2x + 3) created, found, dispatched and run on a CSV dataset. */
    @Test
    void evaluateRecipeCreatedAndRun() throws Exception {
        Path home = ApplicationConfigurator.getBaseFolderF().toPath();
        // The Python path is relative to the working directory of the test run.
        ApplicationConfigurator.getParams().setParam("dku.python.path", new File("../stubs/python").getAbsolutePath());
        Files.createDirectories(home.resolve("uploads/in"));
        // The model predicts y = 2x + 3, which gives 5 and 7 for the first two rows and 9 for the
        // third, whose y of 10 leaves a residual of 1.
        Files.writeString(home.resolve("uploads/in/data.csv"), "x,y\n1,5\n2,7\n3,10\n");
        write("config/projects/P/datasets/in.json", "{type:'UploadedFiles',params:{path:'uploads/in'},formatType:'csv',formatParams:{separator:','},schema:{columns:[{name:'x'},{name:'y'}]}}");
        for (String out : new String[]{"scored", "m"}) {
            write("config/projects/P/datasets/" + out + ".json", "{type:'Filesystem',params:{path:'out/" + out + "'},formatType:'csv',formatParams:{separator:','}}");
        }
        // The saved model's active version v1 holds the regression core params and the model
        // params the evaluation reads.
        write("config/projects/P/saved_models/sm.json", "{activeVersion:'v1'}");
        write("saved_models/P/sm/versions/v1/core_params.json", "{prediction_type:'REGRESSION',target_variable:'y'}");
        write("saved_models/P/sm/versions/v1/model_params.json", "{steps:[['x',null,0,1]],weights:[3,2]}");

        SerializedRecipe saved;
        String payload;
        try (RWTransaction t = write()) {
            RecipeMeta meta = RecipeRegistry.getMeta("evaluation");
            SerializedRecipe sr = recipe(meta, "ev");
            sr.addInput("main", "in");
            sr.addInput("model", "sm");
            sr.addOutput("main", "scored");
            sr.addOutput("metrics", "m");
            // create_NT returns the new recipe, whose id here is the given name.
            assertEquals("ev", meta.buildCreator(USER).create_NT(sr, new JsonObject()).id);
            saved = SpringUtils.getBean(RecipesDAO.class).getMandatoryUnsafe("P", "ev");
            payload = SpringUtils.getBean(RecipesDAO.class).getPayloadOrNull("P", "ev");
            assertEquals(List.of("sm"), refs(saved.getInputsForRole("model")));
            // No evaluationStore output is added when none is given.
            assertTrue(saved.getOutputsForRole("evaluationStore").isEmpty());

            // The same name again is refused; a missing model input fails before anything is written.
            assertThrows(IllegalArgumentException.class, () -> meta.buildCreator(USER).create_NT(sr, new JsonObject()));
            SerializedRecipe noModel = recipe(meta, "ev2");
            noModel.addInput("main", "in");
            // noModel has no model input, so the creator fails on an index lookup.
            assertThrows(IndexOutOfBoundsException.class, () -> meta.buildCreator(USER).create_NT(noModel, new JsonObject()));
        }
        // The stored payload takes its prediction type from the saved model's core params.
        assertEquals(PredictionMLTask.PredictionType.REGRESSION, JSON.parse(payload, EvaluationRecipePayloadParams.class).predictionType);
        FlowRecipe fr = new FlowRecipe(saved);
        assertFalse(fr.isGenerator());
        PredictionEvaluationRecipeProxyRunner proxy = (PredictionEvaluationRecipeProxyRunner) RecipeRegistry.getMeta(saved)
                .buildRunner(new JobActivity(new RecipeRunnableSubgraph(fr, List.of(), List.of())));
        // setPayload picks the inner runner; REGRESSION selects the classical runner.
        proxy.setPayload(payload);
        assertEquals(ClassicalPredictionEvaluationRecipeRunner.class, proxy.runner.getClass());
        // The run order is init, then run, then finalCommit, and the output files are checked
        // after the commit.
        proxy.init();
        proxy.run();
        proxy.finalCommit();
        // The header gains a prediction column, and each output row holds x, y and the predicted
        // value.
        assertEquals(List.of("x,y,prediction", "1,5,5.0", "2,7,7.0", "3,10,9.0"), Files.readAllLines(home.resolve("out/scored/out-s0.csv")));
        // Residuals 0, 0, 1: MAE = MSE = 1/3; y varies by 38/9, so R2 = 1 - (1/3) / (38/9) = 35/38.
        List<String> metrics = Files.readAllLines(home.resolve("out/m/out-s0.csv"));
        List<String> names = List.of(metrics.get(0).split(","));
        String[] values = metrics.get(1).split(",");
        // Values are found by header name, so the test does not depend on the order of the metric
        // columns.
        assertEquals(1 / 3.0, Double.parseDouble(values[names.indexOf("mae")]), 1e-12);
        assertEquals(35 / 38.0, Double.parseDouble(values[names.indexOf("r2")]), 1e-12);

        // A kind of model the trainer does not make is refused with its type.
        write("saved_models/P/sm/versions/v1/core_params.json", "{prediction_type:'CAUSAL_REGRESSION',target_variable:'y'}");
        proxy.setPayload("{\"predictionType\":\"CAUSAL_REGRESSION\"}");
        proxy.init();
        assertTrue(assertThrows(IllegalStateException.class, proxy::run).getMessage().endsWith("Prediction type not handled by this trainer: CAUSAL_REGRESSION"));
    }

    @Test
    void standaloneEvaluateRecipeWrittenWithItsRoles() throws Exception {
        try (RWTransaction t = write()) {
        RecipeMeta meta = RecipeRegistry.getMeta("standalone_evaluation");
        // The name is ignored: the id is made from "standalone_evaluate_" and the main input ref,
        // giving "standalone_evaluate_scored".
        SerializedRecipe sr = recipe(meta, "ignored");
        sr.addInput("main", "scored");
        sr.addInput("reference", "ref1");
        sr.addInput("reference", "ref2");
        sr.addOutput("main", "store");
        String id = meta.buildCreator(USER).create_NT(sr, new JsonObject()).id;
        assertEquals("standalone_evaluate_scored", id);

        SerializedRecipe saved = SpringUtils.getBean(RecipesDAO.class).getMandatoryUnsafe("P", id);
        assertEquals("standalone_evaluation", saved.type);
        assertEquals(List.of("scored"), refs(saved.getInputsForRole("main")));
        assertEquals(List.of("ref1"), refs(saved.getInputsForRole("reference")));
        assertEquals(List.of("store"), refs(saved.getOutputsForRole("main")));
        }
    }

    /** The evaluation runner is chosen by the payload's backend and prediction type. */
    @Test
    void evaluationRunnerDispatchedOnPredictionType() throws Exception {
        // Two outputs in the metrics role are set up for the init check at the end.
        SerializedRecipe sr = recipe(new EvaluationRecipeMeta(), "ev3");
        sr.addOutput("metrics", "m1");
        sr.addOutput("metrics", "m2");
        JobActivity activity = new JobActivity(new RecipeRunnableSubgraph(new FlowRecipe(sr), List.of(), List.of()));
        // The runner is built straight from a new EvaluationRecipeMeta, not through the registry.
        PredictionEvaluationRecipeProxyRunner proxy = (PredictionEvaluationRecipeProxyRunner) new EvaluationRecipeMeta().buildRunner(activity);

        // Each setPayload call replaces proxy.runner with a runner for the new prediction type.
        proxy.setPayload("{\"predictionType\":\"CAUSAL_REGRESSION\"}");
        assertEquals(CausalPredictionEvaluationRecipeRunner.class, proxy.runner.getClass());
        assertEquals(PredictionMLTask.PredictionType.CAUSAL_REGRESSION, proxy.runner.desc.predictionType);
        proxy.setPayload("{\"predictionType\":\"TIMESERIES_FORECAST\"}");
        assertEquals(TimeseriesForecastingEvaluationRecipeRunner.class, proxy.runner.getClass());
        proxy.setPayload("{\"predictionType\":\"REGRESSION\"}");
        assertEquals(ClassicalPredictionEvaluationRecipeRunner.class, proxy.runner.getClass());
        // The DEEP_HUB backend is refused even for a REGRESSION type that works on the default
        // backend.
        assertThrows(NotImplementedException.class, () -> proxy.setPayload("{\"backendType\":\"DEEP_HUB\",\"predictionType\":\"REGRESSION\"}"));

        // init is forwarded: the base class refuses several outputs in one role.
        Exception e = assertThrows(IllegalArgumentException.class, proxy::init);
        assertEquals("Expecting a single output for role metrics but 2 outputs found.", e.getMessage());
    }
}
