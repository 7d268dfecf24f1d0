/*
 * An integration test that starts the app on a temporary home, writes a CSV dataset, and drives
 * PredictionMLTaskHandler through four scenarios: a normal train, an abort during training, an
 * abort before training and a refused split. After each scenario it checks the per-model states
 * read back from disk. The parameters set on ApplicationConfigurator remain for the rest of the
 * test, so after the hung-trainer scenario sets dku.python.bin, later sessions run with the
 * sleeping script. Those later sessions never reach the trainer: s4 is aborted first and s3 fails
 * at the split. Each scenario uses its own session id, so its models and split files stay
 * separate.
 */
package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.DKUApp;
import com.daltetra.dip.DSSMetrics;
import com.daltetra.dip.analysis.ml.prediction.PredictionMLTaskHandler;
import com.daltetra.dip.analysis.ml.prediction.PredictionResultsReader;
import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.ml.shared.ModelStateHelper;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.AnalysisCoreParams;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.ClassicalPredictionModelDetails;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.analysis.model.prediction.RegressionModelPerf;
import com.daltetra.dip.analysis.model.prediction.ResolvedClassicalPredictionPreprocessingParams;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.utils.JSON;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class PythonMLTaskHandlerTest {

    /** A regression task on the data-folder CSV dataset "ds", with three models to train. */
    private static PredictionMLTaskHandler handler(String sessionId, double trainingRatio) {
        // trainingRatio is the share of rows sent to the train set; 1.0 leaves the test set empty.
        PredictionMLTask.TabularPredictionMLTask task = new PredictionMLTask.TabularPredictionMLTask();
        task.predictionType = PredictionMLTask.PredictionType.REGRESSION;
        task.targetVariable = "y";
        task.splitParams.ssdTrainingRatio = trainingRatio;
        ResolvedClassicalPredictionPreprocessingParams pp = new ResolvedClassicalPredictionPreprocessingParams();
        // x is a numeric input, c a categorical input and y the numeric target, matching the CSV
        // columns written in the test.
        pp.per_feature = Map.of("x", Map.of("role", "INPUT", "type", "NUMERIC"), "c", Map.of("role", "INPUT", "type", "CATEGORY"),
                "y", Map.of("role", "TARGET", "type", "NUMERIC"));
        // One preprocessing set holds three modeling sets, whose fullId values ids() reads in
        // order.
        WorkSet ws = new WorkSet(sessionId);
        WorkSet.PreprocessingSet pps = new WorkSet.PreprocessingSet(pp, "");
        for (int i = 0; i < 3; i++) {
            pps.modelingSets.add(new WorkSet.ModelingSet(new PreTrainPredictionModelingParams()));
        }
        ws.preprocessingSets.add(pps);
        AnalysisCoreParams acp = new AnalysisCoreParams();
        acp.inputDatasetSmartName = "ds";
        // Uses the same project, analysis and task as the MLTaskLoc used to find session folders
        // in the test.
        PredictionMLTaskHandler h = new PredictionMLTaskHandler(acp, new MLTaskLoc("P", "a1", "t1"), task, sessionId, DSSAuthCtx.forUser("admin"));
        h.setWorkSet(ws);
        return h;
    }

    /**
     * Model ids in modeling-set order, so index 0 is the first model trained.
     */
    private static List<FullModelId> ids(MLTaskHandler<?> h) {
        return h.getWorkSet().preprocessingSets.get(0).modelingSets.stream().map(ms -> ms.fullId).toList();
    }

    /** 20 rows y = 3x + 2 (+10 for c = "b") split from a CSV dataset and trained on the Python trainer. */
    @Test
    void trainAbortAndFailure(@TempDir File home) throws Exception {
        Server server = DKUApp.start(home, 0);
        try {
            // Points the Python path at the stubs folder, which the first scenario trains with.
            ApplicationConfigurator.getParams().setParam("dku.python.path", new File("../stubs/python").getAbsolutePath());
            StringBuilder csv = new StringBuilder("x,c,y\n");
            for (int i = 0; i < 20; i++) {
                // When i is divisible by 3, c is b and 10 is added: i=0 gives 0,b,12, i=1 gives
                // 1,a,5, and i=3 gives 3,b,21. y is therefore exactly linear in x and c.
                csv.append(i).append(i % 3 == 0 ? ",b," : ",a,").append(3 * i + 2 + (i % 3 == 0 ? 10 : 0)).append("\n");
            }
            Files.createDirectories(home.toPath().resolve("uploads/ds"));
            Files.writeString(home.toPath().resolve("uploads/ds/data.csv"), csv);
            // Declares the dataset ds over the uploaded folder, with a comma separator and the
            // three columns.
            JSON.prettyToFile(JSON.parse("{type:'UploadedFiles',params:{path:'uploads/ds'},formatType:'csv',formatParams:{separator:','},"
                    + "schema:{columns:[{name:'x'},{name:'c'},{name:'y'}]}}", Object.class), new File(home, "config/projects/P/datasets/ds.json"));

            PredictionMLTaskHandler h = handler("s1", 0.8);
            // The meter count is read before training, so earlier marks do not matter; exactly one
            // mark is expected per train.
            long marked = DSSMetrics.registry().meter("dku.ml.predictionTrain.pyMemoryTrain").getCount();
            h.train();
            assertEquals(marked + 1, DSSMetrics.registry().meter("dku.ml.predictionTrain.pyMemoryTrain").getCount());
            // The split reference written for the session names the session id as the split
            // instance.
            assertEquals("s1", JSON.parseFile(new File(MLPaths.sessionFolder(new MLTaskLoc("P", "a1", "t1"), "s1"), "split_ref.json"), SplitDesc.SplitRef.class).splitInstanceId);
            for (FullModelId fmi : ids(h)) {
                assertEquals(ModelTrainInfo.State.DONE, ModelStateHelper.read(fmi).state, fmi.toString());
            }
            // What training wrote, read back: the split, the perf and the intrinsic perf.
            ClassicalPredictionModelDetails details = (ClassicalPredictionModelDetails) PredictionResultsReader.makeModelDetails(ids(h).get(2));
            // The split must cover all 20 rows and leave a non-empty test set at a ratio of 0.8,
            // and the model's input rows must equal the train rows.
            assertEquals(20, details.splitDesc.trainRows + details.splitDesc.testRows);
            assertTrue(details.splitDesc.testRows > 0);
            assertEquals(details.splitDesc.trainRows, details.iperf.modelInputNRows);
            // An exact fit is expected because y is linear in the inputs.
            assertEquals(1.0, ((RegressionModelPerf) details.perf).metrics.r2, 1e-9);

            // A trainer that never answers: its pid and model are listed; an abort stops all three models.
            File sleeper = new File(home, "sleeper.sh");
            // exec replaces the shell with sleep, so the trainer process never answers for 60
            // seconds.
            Files.writeString(sleeper.toPath(), "#!/bin/sh\nexec sleep 60\n");
            assertTrue(sleeper.setExecutable(true));
            ApplicationConfigurator.getParams().setParam("dku.python.bin", sleeper.getAbsolutePath());
            PredictionMLTaskHandler b = handler("s2", 0.8);
            // train blocks until the abort, so it runs on a separate thread.
            Thread t = new Thread(() -> assertDoesNotThrow(b::train));
            t.start();
            long deadline = System.currentTimeMillis() + 20000;
            // Polls every 50 ms, for up to 20 seconds, until a process id and per-model metrics
            // appear.
            while (b.getKernelPids().isEmpty() || b.getContainerUsageMetricsPerModel().isEmpty()) {
                assertTrue(System.currentTimeMillis() < deadline, "no training process");
                Thread.sleep(50);
            }
            assertEquals(1, b.getKernelPids().size());
            // While the trainer hangs, only the first model has usage metrics.
            assertEquals(Set.of(ids(b).get(0)), b.getContainerUsageMetricsPerModel().keySet());
            // The abort must end train within the join timeout and mark all three models aborted,
            // including the two that never started; the pid list must then be empty.
            b.abort();
            t.join(20000);
            assertFalse(t.isAlive());
            for (FullModelId fmi : ids(b)) {
                assertEquals(ModelTrainInfo.State.ABORTED, ModelStateHelper.read(fmi).state);
            }
            assertEquals(List.of(), b.getKernelPids());

            // An abort that comes while the split is prepared, before the workers start: none trains, all are aborted.
            PredictionMLTaskHandler early = handler("s4", 0.8);
            // With the abort recorded before train starts, train must return within 20 seconds and
            // every model must end up aborted.
            early.abort();
            assertTimeoutPreemptively(Duration.ofSeconds(20), early::train);
            for (FullModelId fmi : ids(early)) {
                assertEquals(ModelTrainInfo.State.ABORTED, ModelStateHelper.read(fmi).state);
            }

            // Every row to the train set: the strategy refuses the split, every model is marked failed.
            PredictionMLTaskHandler f = handler("s3", 1.0);
            Exception e = assertThrows(IllegalArgumentException.class, f::train);
            assertEquals("Test set is empty. Please check your train & validation settings", e.getMessage());
            for (FullModelId fmi : ids(f)) {
                assertEquals(e.getMessage(), ModelStateHelper.read(fmi).failure);
            }
            assertFalse(new File(MLPaths.sessionFolder(new MLTaskLoc("P", "a1", "t1"), "s3"), "split_ref.json").exists());
        } finally {
            server.stop();
        }
    }
}
