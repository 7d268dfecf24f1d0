/*
 * Starts the backend on a temporary data folder holding project P, and creates, checks and runs
 * recipes against it through the recipe registry and the DAOs. Dataset files are written once in
 * setup. Helpers open config transactions, build recipes with one output and any number of main
 * inputs, create them as admin, and read back schemas. The tests share the folder, so recipes
 * created by one test stay in P for the next; the flow graph test relies on no other created
 * recipe reading PA.
 */
package com.daltetra.dip.recipes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.dao.SavedModel;
import com.daltetra.dip.dataflow.FlowGraph;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.pivot.PivotElement;
import com.daltetra.dip.dataflow.exec.pivot.PivotRecipeModalityCollectionJobDef;
import com.daltetra.dip.dataflow.exec.pivot.PivotRecipeModalityCollectionJobDefBuilder;
import com.daltetra.dip.dataflow.exec.distinct.DistinctRecipeStatusComputer;
import com.daltetra.dip.dataflow.exec.update.UpdateRecipeMeta;
import com.daltetra.dip.dataflow.graph.ComputableWithPartition;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowManagedFolder;
import com.daltetra.dip.dataflow.graph.FlowModelEvaluationStore;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.dataflow.graph.FlowSavedModel;
import com.daltetra.dip.dataflow.graph.FlowStreamingEndpoint;
import com.daltetra.dip.managedfolder.ManagedFolder;
import com.daltetra.dip.mec.ModelEvaluationStore;
import com.daltetra.dip.partitioning.DimensionValue;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.recipes.common.RecipeStatus;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.spark.InputDatasetsReadParams;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/** Recipe creation, status and flow graph over a data folder. */
class RecipesTest {
    /**
     * Shared by all tests, so datasets changed by one test are seen by later ones.
     */
    @TempDir
    static Path home;
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        // The server starts before the dataset files are written; they go straight into the
        // project's datasets folder.
        server = DKUApp.start(home.toFile(), 0);
        // A and B share column id. OUT and PA are partitioned on p, PA with explicit rebuild. ED
        // is an Inline dataset used as the output of update recipes.
        dataset("A", "{type:'Filesystem',schema:{columns:[{name:'id'},{name:'x'},{name:'p'}]}}");
        dataset("B", "{type:'Filesystem',schema:{columns:[{name:'id'},{name:'y'}]}}");
        dataset("OUT", "{type:'Filesystem',partitioning:{dimensions:[{name:'p'}]}}");
        dataset("PA", "{type:'Filesystem',partitioning:{dimensions:[{name:'p'}]},flowOptions:{rebuildBehavior:'EXPLICIT'}}");
        dataset("ED", "{type:'Inline'}");
        // S is a streaming endpoint, used as a recipe input that creation must refuse.
        Files.createDirectories(home.resolve("config/projects/P/streaming_endpoints"));
        Files.writeString(home.resolve("config/projects/P/streaming_endpoints/S.json"), "{type:'kafka'}");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    static void dataset(String name, String json) throws Exception {
        JSON.prettyToFile(JSON.parse(json, Object.class), new File(home.toFile(), "config/projects/P/datasets/" + name + ".json"));
    }

    /**
     * Opens a read or write config transaction over the data folder's config, acting as user u.
     */
    static ConfigTransaction begin(boolean write) {
        return ConfigTransaction.begin(home.resolve("config").toFile(), write, "u");
    }

    /**
     * Puts every input under role main, and the one output under role main as well.
     */
    static SerializedRecipe recipe(String type, String name, String output, String... inputs) {
        SerializedRecipe sr = new SerializedRecipe();
        sr.projectKey = "P";
        sr.name = name;
        sr.type = type;
        for (String i : inputs) {
            sr.addInput("main", i);
        }
        sr.addOutput("main", output);
        return sr;
    }

    /**
     * Looks up the creator for the recipe's type, creates the recipe as admin from the JSON
     * creation data, then commits. If creation throws, the transaction closes without a commit.
     */
    static String create(SerializedRecipe sr, String data) throws Exception {
        try (ConfigTransaction t = begin(true)) {
            String id = RecipeRegistry.getMeta(sr).buildCreator(DSSAuthCtx.forUser("admin"))
                    .create_NT(sr, JSON.parse(data, JsonObject.class)).id;
            t.commit("create " + id);
            return id;
        }
    }

    /**
     * Reads the stored schema of a P dataset in a read-only transaction and returns its column
     * names in order.
     */
    static List<String> columns(String dataset) throws Exception {
        try (ConfigTransaction t = begin(false)) {
            return SpringUtils.getBean(DatasetsDAO.class).getMandatory(new com.daltetra.dip.util.DatasetLocUtils.DatasetLoc("P", dataset))
                    .schema.columns.stream().map(c -> c.name).collect(Collectors.toList());
        }
    }

    @Test
    void joinLikeCreationFromVirtualInputs() throws Exception {
        // The three join-like types are created the same way, each writing to OUT, so OUT's schema
        // is rewritten on every pass.
        for (String type : List.of("join", "fuzzyjoin", "geojoin")) {
            // "x" in the pre-existing inputs is dropped: inputs are rebuilt from the virtual inputs
            String id = create(recipe(type, "r_" + type, "OUT", "x"), "{virtualInputs:['A','B','A']}");
            try (ConfigTransaction t = begin(false)) {
                RecipesDAO dao = SpringUtils.getBean(RecipesDAO.class);
                // Virtual inputs A, B, A give inputs A and B once each, while the virtual inputs
                // keep the indices 0, 1, 0 into that list.
                assertEquals(List.of("A", "B"), dao.getMandatory("P", id).getInputRefs());
                JsonObject p = JSON.parse(dao.getPayloadOrNull("P", id), JsonObject.class);
                // id and x come from A. B's id is left out because id is already taken, and p is
                // left out because OUT is partitioned on it.
                assertEquals("[{\"name\":\"id\",\"table\":0},{\"name\":\"x\",\"table\":0},{\"name\":\"y\",\"table\":1}]",
                        p.get("selectedColumns").toString(), type);
                assertEquals("[0,1,0]", p.getAsJsonArray("virtualInputs").asList().stream()
                        .map(v -> v.getAsJsonObject().get("index").toString()).collect(Collectors.joining(",", "[", "]")));
                // The repeated A entry still keeps its own label, the non-conflicting column mode
                // and an empty list of computed columns.
                JsonObject third = p.getAsJsonArray("virtualInputs").get(2).getAsJsonObject();
                assertEquals("A", third.get("originLabel").getAsString());
                assertEquals("AUTO_NON_CONFLICTING", third.get("outputColumnsSelectionMode").getAsString());
                assertEquals("[]", third.get("computedColumns").toString());
                assertTrue(p.getAsJsonObject("engineParams").get("lowerCaseSchemaIfEngineRequiresIt").getAsBoolean());
            }
            // The partition column p is forbidden in the file-based output
            assertEquals(List.of("id", "x", "y"), columns("OUT"));
        }
    }

    @Test
    void distinctStatus() throws Exception {
        SerializedRecipe sr = recipe("distinct", "d", "OUT", "PA");
        try (ConfigTransaction t = begin(false)) {
            // With no distinct key, the status holds a fatal error.
            RecipeStatus noKey = new DistinctRecipeStatusComputer(sr, "{keys:[]}").compute();
            InfoMessage m = noKey.allMessagesForFrontend.getMessages().get(0);
            assertTrue(m.isFatal);
            assertEquals("ERR_RECIPE_DISTINCT_NO_KEY", m.code);
            assertEquals("Distinct recipe requires at least one distinct column.", m.message);

            // p is a partition column of PA, which only raises a warning, and that warning is the
            // only message.
            RecipeStatus partitionKey = new DistinctRecipeStatusComputer(sr, "{keys:[{column:'id'},{column:'p'}]}").compute();
            m = partitionKey.allMessagesForFrontend.getMessages().get(0);
            assertEquals(1, partitionKey.allMessagesForFrontend.getMessages().size());
            assertEquals(InfoMessage.Severity.WARNING, m.severity);
            assertEquals("WARN_RECIPE_DISTINCT_PARTITION_USED_AS_KEY", m.code);
            assertTrue(m.message.startsWith("\"p\" is a partition column."));
        }
    }

    @Test
    void updateMetaRegisteredAndListed() throws Exception {
        assertTrue(RecipeRegistry.getAllMetas().contains(UpdateRecipeMeta.META));
        // Any update recipe resolves to the single registered META instance.
        RecipeMeta meta = RecipeRegistry.getMeta(recipe("update", "u", "ED", "A"));
        assertSame(UpdateRecipeMeta.META, meta);
        assertFalse(meta.getRecipeDesc().copiable);
        assertFalse(meta.hasJsonPayload());
        assertEquals("Inline", meta.getRecipeDesc().outputRoles.get(0).mustBeStrictlyType);
        assertEquals(RecipeMeta.OutputSchemaComputability.RELIABLE_STATIC, meta.getOutputSchemasComputability());
        // SPARK is the engine asked for, yet it is not the engine that gets selected.
        RecipeStatus status = meta.buildStatusComputer(null, "SPARK").compute();
        assertEquals("DSS", status.selectedEngine.type);
        assertEquals("MEMORY", status.selectedEngine.variant);
        assertThrows(IllegalArgumentException.class, () -> RecipeRegistry.getMeta("nope"));
    }

    /** Push to editable, from a CSV dataset of the data folder; a second run replaces the rows. */
    @Test
    void updateRecipeRunPushesRowsToEditable() throws Exception {
        // The CSV dataset reads its files from this upload folder; ED2 is a fresh Inline output.
        Files.createDirectories(home.resolve("uploads/P/csv"));
        dataset("CSV", "{type:'UploadedFiles',params:{path:'uploads/P/csv'},formatType:'csv',formatParams:{separator:','},schema:{columns:[{name:'id'},{name:'x'}]}}");
        dataset("ED2", "{type:'Inline'}");
        SerializedRecipe sr = recipe("update", "u5", "ED2", "CSV");
        // The job activity is built once from the recipe's sample subgraph and reused by both
        // runs.
        JobActivity activity = new JobActivity(SpringUtils.getBean(RecipesValidationService.class).getSampleSubgraph(new FlowRecipe(sr)));
        // Each run pairs CSV text with the rows expected in ED2; the second run's CSV holds only
        // row 4.
        for (String[] run : new String[][]{{"id,x\n1,a\n2,b\n3,c\n", "[[\"1\",\"a\"],[\"2\",\"b\"],[\"3\",\"c\"]]"}, {"id,x\n4,d\n", "[[\"4\",\"d\"]]"}}) {
            Files.writeString(home.resolve("uploads/P/csv/a.csv"), run[0]);
            // A new runner is built for each run, and init is called before run.
            RecipeRunner runner = RecipeRegistry.getMeta(sr).buildRunner(activity);
            runner.init();
            runner.run();
            try (ConfigTransaction t = begin(false)) {
                // After the second run the data holds only [4, d], so a run replaces the rows
                // instead of appending them; every value is kept as a string.
                assertEquals(run[1], SpringUtils.getBean(DatasetsDAO.class).getMandatory(new com.daltetra.dip.util.DatasetLocUtils.DatasetLoc("P", "ED2")).params.get("data").toString());
            }
        }
    }

    @Test
    void sisoCreatorBase() throws Exception {
        // An update recipe with no input fails on the missing main role.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> create(recipe("update", "u0", "ED"), "{}"));
        assertEquals("Illegal inputs parameters for recipe: missing main role", e.getMessage());
        // A streaming endpoint is not supported as an input.
        assertThrows(UnsupportedOperationException.class, () -> create(recipe("update", "u1", "ED", "S"), "{}"));
        // Dataset to dataset: the editable output takes the input's schema
        assertEquals("u2", create(recipe("update", "u2", "ED", "A"), "{}"));
        // ED takes all of A's columns, p included, since ED is not partitioned the way OUT is.
        assertEquals(List.of("id", "x", "p"), columns("ED"));
    }

    @Test
    void sparkPivotJobDefinition() throws Exception {
        try (ConfigTransaction t = begin(false)) {
            JobActivity activity = new JobActivity(SpringUtils.getBean(RecipesValidationService.class)
                    .getSampleSubgraph(new FlowRecipe(recipe("pivot", "pv", "OUT", "A"))));
            InputDatasetsReadParams readParams = new InputDatasetsReadParams();
            PivotElement pivot = new PivotElement();
            pivot.keyColumns.add("x");
            // The same PivotElement serves both collections, and both use input index 0.
            PivotRecipeModalityCollectionJobDef def = new PivotRecipeModalityCollectionJobDefBuilder(activity)
                    .withInput(true, readParams).withCollection(0, "SELECT DISTINCT x", pivot).withCollection(0, "SELECT 1", pivot).build();
            // The job holds a different read-parameters object from the one passed in.
            assertNotSame(readParams, def.readParams);
            assertEquals("P.A", def.input.fullName);
            assertEquals("", def.metastoreDatabase);
            assertEquals(2, def.modalityCollectionDefs.size());
            // Two withCollection calls give two definitions, and the second keeps the pivot's key
            // column x.
            assertEquals(List.of("x"), def.modalityCollectionDefs.get(1).keyColumns);
        }
    }

    @Test
    void flowGraphNodes() throws Exception {
        ManagedFolder mf = new ManagedFolder();
        mf.projectKey = "PROJ";
        mf.id = "abc";
        assertEquals("PROJ.abc", new FlowManagedFolder(mf).getFullId());
        ComputableWithPartition cwp = new ComputableWithPartition();
        cwp.computable = new FlowDataset("PROJ.sales");
        cwp.partition = new Partition(new PartitioningScheme("region"));
        cwp.partition.setDimensionValue("region", new DimensionValue("EU"));
        // The partition value is joined to the dataset id with an underscore.
        assertEquals("PROJ.sales_EU", cwp.getIdWithPartition());
        assertEquals("<FD:P.d/>", new FlowDataset("P.d").toString());
        SavedModel sm = new SavedModel();
        ModelEvaluationStore mes = new ModelEvaluationStore();
        // Each of these three non-dataset nodes reports STOP as its cross-project build behaviour.
        for (var fc : List.of(new FlowSavedModel(sm), new FlowModelEvaluationStore(mes), new FlowStreamingEndpoint(new StreamingEndpoint("P", "s")))) {
            assertEquals(SerializedDataset.CrossProjectBuildBehaviour.STOP, fc.getCrossProjectBehavior());
        }
        assertFalse(new FlowSavedModel(sm).isPartitionable());
        assertFalse(new FlowStreamingEndpoint(new StreamingEndpoint("P", "s")).isPartitionable());

        // u3 links PA to ED, giving the graph a known edge to check.
        create(recipe("update", "u3", "ED", "PA"), "{}");
        try (ConfigTransaction t = begin(false)) {
            // The graph is built from what the DAOs read in this transaction, so recipes that
            // other tests have already created are part of it too.
            FlowGraph g = FlowGraph.build("P", SpringUtils.getBean(DatasetsDAO.class), SpringUtils.getBean(RecipesDAO.class));
            FlowRecipe fr = g.getRecipe("P", "u3");
            assertEquals("u3", fr.getId());
            assertEquals("recipe_P.u3", fr.getGraphId());
            FlowDataset pa = g.getDataset("P", "PA");
            // PA's only successor is u3, since no other created recipe reads PA.
            assertEquals(List.of(fr), pa.getSuccessors());
            assertTrue(fr.getSuccessors().contains(g.getDataset("P", "ED")));
            // The rebuild behaviour comes from PA's flowOptions.
            assertEquals(SerializedDataset.RebuildBehavior.EXPLICIT, pa.getRebuildBehavior());
            assertFalse(fr.isGenerator());
        }
    }
}
