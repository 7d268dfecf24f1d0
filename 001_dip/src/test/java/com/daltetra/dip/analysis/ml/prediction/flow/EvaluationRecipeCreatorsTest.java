package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.RecipeRunnableSubgraph;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.utils.NotImplementedException;
import com.daltetra.dip.recipes.RecipeMeta;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.eclipse.jetty.server.Server;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class EvaluationRecipeCreatorsTest {
    static Server server;
    static final AuthCtx USER = new AuthCtx("u1", "u1", false) {};

    @BeforeAll
    static void start(@TempDir File home) throws Exception {
        server = DKUApp.start(home, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** Creators run inside the caller's write transaction. */
    private static RWTransaction write() {
        return SpringUtils.getBean(TransactionService.class).beginWriteAsLoggedInUser(USER);
    }

    private static SerializedRecipe recipe(RecipeMeta meta, String name) {
        SerializedRecipe sr = new SerializedRecipe();
        sr.projectKey = "P";
        sr.type = meta.getType();
        sr.name = name;
        return sr;
    }

    private static List<String> refs(List<? extends Object> items) {
        return items.stream().map(i -> i instanceof SerializedRecipe.RecipeInput ? ((SerializedRecipe.RecipeInput) i).ref
                : ((SerializedRecipe.RecipeOutput) i).ref).collect(Collectors.toList());
    }

    @Test
    void evaluateRecipeWrittenWithItsRoles() throws Exception {
        try (RWTransaction t = write()) {
        RecipeMeta meta = new EvaluationRecipeMeta();
        SerializedRecipe sr = recipe(meta, "ev");
        sr.addInput("main", "ds1");
        sr.addInput("model", "sm1");
        sr.addOutput("metrics", "m");
        assertEquals("ev", meta.buildCreator(USER).create_NT(sr, new JsonObject()).id);

        SerializedRecipe saved = SpringUtils.getBean(RecipesDAO.class).getMandatoryUnsafe("P", "ev");
        assertEquals("evaluation", saved.type);
        assertEquals(List.of("ds1"), refs(saved.getInputsForRole("main")));
        assertEquals(List.of("sm1"), refs(saved.getInputsForRole("model")));
        assertEquals(List.of("m"), refs(saved.getOutputsForRole("metrics")));
        assertTrue(saved.getOutputsForRole("main").isEmpty());
        assertTrue(saved.getOutputsForRole("evaluationStore").isEmpty());
        assertNotNull(SpringUtils.getBean(RecipesDAO.class).getPayloadOrNull("P", "ev"));

        // The same name again is refused; a missing model input fails before anything is written.
        assertThrows(IllegalArgumentException.class, () -> meta.buildCreator(USER).create_NT(sr, new JsonObject()));
        SerializedRecipe noModel = recipe(meta, "ev2");
        noModel.addInput("main", "ds1");
        assertThrows(IndexOutOfBoundsException.class, () -> meta.buildCreator(USER).create_NT(noModel, new JsonObject()));
        }
    }

    @Test
    void standaloneEvaluateRecipeWrittenWithItsRoles() throws Exception {
        try (RWTransaction t = write()) {
        RecipeMeta meta = new StandaloneEvaluationRecipeMeta();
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

    /** Survey B J7: the evaluation runner is chosen by the payload's backend and prediction type. */
    @Test
    void evaluationRunnerDispatchedOnPredictionType() throws Exception {
        SerializedRecipe sr = recipe(new EvaluationRecipeMeta(), "ev3");
        sr.addOutput("metrics", "m1");
        sr.addOutput("metrics", "m2");
        JobActivity activity = new JobActivity(new RecipeRunnableSubgraph(new FlowRecipe(sr), List.of(), List.of()));
        PredictionEvaluationRecipeProxyRunner proxy = (PredictionEvaluationRecipeProxyRunner) new EvaluationRecipeMeta().buildRunner(activity);

        proxy.setPayload("{\"predictionType\":\"CAUSAL_REGRESSION\"}");
        assertEquals(CausalPredictionEvaluationRecipeRunner.class, proxy.runner.getClass());
        assertEquals(PredictionMLTask.PredictionType.CAUSAL_REGRESSION, proxy.runner.desc.predictionType);
        proxy.setPayload("{\"predictionType\":\"TIMESERIES_FORECAST\"}");
        assertEquals(TimeseriesForecastingEvaluationRecipeRunner.class, proxy.runner.getClass());
        proxy.setPayload("{\"predictionType\":\"REGRESSION\"}");
        assertEquals(ClassicalPredictionEvaluationRecipeRunner.class, proxy.runner.getClass());
        assertThrows(NotImplementedException.class, () -> proxy.setPayload("{\"backendType\":\"DEEP_HUB\",\"predictionType\":\"REGRESSION\"}"));

        // init is forwarded: the base class refuses several outputs in one role.
        Exception e = assertThrows(IllegalArgumentException.class, proxy::init);
        assertEquals("Expecting a single output for role metrics but 2 outputs found.", e.getMessage());
    }
}
