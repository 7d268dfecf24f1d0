package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.DSSMetrics;
import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.ml.prediction.split.SplitUtils;
import com.daltetra.dip.analysis.ml.shared.ModelStateHelper;
import com.daltetra.dip.analysis.ml.shared.PRNSTrainThread;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.AnalysisCoreParams;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.prediction.PreTrainPredictionModelingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.analysis.model.prediction.ResolvedClassicalPredictionPreprocessingParams;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRow;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.input.utils.CountingProcessorOutput;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class PythonMLTaskHandlerTest {

    /** A prediction handler whose split is a 20-row table y = 3x + 2 (+10 for c = "b"), 15 rows to train, 5 to test. */
    static class Handler extends PythonMLTaskHandler<PredictionMLTask.TabularPredictionMLTask> {
        Exception splitFailure;
        boolean blockingTrainFile;
        int threads = 2;
        PRNSTrainThread.WorkQueue queue;
        final List<Boolean> splitRefAndWorkWrittenBeforeThread = new ArrayList<>();

        Handler(String sessionId, PredictionMLTask.TabularPredictionMLTask task) {
            super(new AnalysisCoreParams(), new MLTaskLoc("P", "a1", "t1"), task, sessionId, DSSAuthCtx.forUser("admin"));
        }

        @Override
        protected SplitDesc prepareSplits() throws Exception {
            if (splitFailure != null) throw splitFailure;
            File folder = MLPaths.splitFolder(taskLoc, sessionId + "-split");
            SplitDesc sd = new SplitDesc();
            sd.instanceId = sessionId + "-split";
            sd.format = SplitUtils.FORMAT;
            sd.schema = new Schema();
            sd.schema.addColumn("x", Type.DOUBLE);
            sd.schema.addColumn("c", Type.STRING);
            sd.schema.addColumn("y", Type.DOUBLE);
            ColumnFactory cf = new StreamColumnFactory();
            CountingProcessorOutput train = SplitUtils.getWriterToSingleFile(SplitUtils.getTrainSetFile(folder), sd.schema, cf);
            CountingProcessorOutput test = SplitUtils.getWriterToSingleFile(SplitUtils.getTestSetFile(folder), sd.schema, cf);
            for (int i = 0; i < 20; i++) {
                String c = i % 3 == 0 ? "b" : "a";
                StreamRow row = new StreamRow();
                row.with(cf, "x", String.valueOf(i)).with(cf, "c", c).with(cf, "y", String.valueOf(3 * i + 2 + (c.equals("b") ? 10 : 0)));
                (i < 15 ? train : test).emitRow(row);
            }
            train.lastRowEmitted();
            test.lastRowEmitted();
            sd.trainPath = "train.csv";
            sd.trainRows = train.getCount();
            sd.testPath = "test.csv";
            sd.testRows = test.getCount();
            if (blockingTrainFile) {
                // A named pipe nobody writes: the trainer blocks on opening it until it is killed.
                Files.delete(SplitUtils.getTrainSetFile(folder).toPath());
                assertEquals(0, new ProcessBuilder("mkfifo", SplitUtils.getTrainSetFile(folder).getPath()).start().waitFor());
            }
            SplitUtils.saveSplitDesc(folder, sd);
            return sd;
        }

        @Override
        protected PRNSTrainThread createTrainThread(SplitDesc sd) {
            File session = MLPaths.sessionFolder(taskLoc, sessionId);
            splitRefAndWorkWrittenBeforeThread.add(new File(session, "split_ref.json").isFile()
                    && ws.preprocessingSets.get(0).modelingSets.get(0).fullId.getModelFile("rmodeling_params.json").isFile());
            if (queue == null) queue = new PRNSTrainThread.WorkQueue(ws);
            return new PRNSTrainThread(queue, session, "train_prediction_test", Map.of());
        }

        @Override
        protected void checkSplits(SplitDesc sd) {
        }

        @Override
        protected String getDSSMetricName() {
            return "dku.ml.predictionTrain.test";
        }

        @Override
        protected int getThreadCountToRun() {
            return threads;
        }
    }

    private static Handler handler(String sessionId) {
        PredictionMLTask.TabularPredictionMLTask task = new PredictionMLTask.TabularPredictionMLTask();
        task.predictionType = PredictionMLTask.PredictionType.REGRESSION;
        task.targetVariable = "y";
        ResolvedClassicalPredictionPreprocessingParams pp = new ResolvedClassicalPredictionPreprocessingParams();
        pp.per_feature = Map.of("x", Map.of("role", "INPUT", "type", "NUMERIC"), "c", Map.of("role", "INPUT", "type", "CATEGORY"),
                "y", Map.of("role", "TARGET", "type", "NUMERIC"));
        WorkSet ws = new WorkSet(sessionId);
        WorkSet.PreprocessingSet pps = new WorkSet.PreprocessingSet(pp, "");
        pps.modelingSets.add(new WorkSet.ModelingSet(new PreTrainPredictionModelingParams()));
        pps.modelingSets.add(new WorkSet.ModelingSet(new PreTrainPredictionModelingParams()));
        ws.preprocessingSets.add(pps);
        Handler h = new Handler(sessionId, task);
        h.setWorkSet(ws);
        return h;
    }

    private static List<FullModelId> ids(Handler h) {
        return h.getWorkSet().preprocessingSets.get(0).modelingSets.stream().map(ms -> ms.fullId).toList();
    }

    @Test
    void trainAbortAndFailure(@TempDir File home) throws Exception {
        Files.createDirectories(new File(home, "config").toPath());
        Files.writeString(new File(home, "config/dip.properties").toPath(),
                "dku.python.path=" + new File("../stubs/python").getAbsolutePath().replace("\\", "/") + "\n");
        ApplicationConfigurator.initialize(home);

        // Two threads, two models, on the Python trainer.
        Handler h = handler("s1");
        long marked = DSSMetrics.registry().meter("dku.ml.predictionTrain.test").getCount();
        h.train();
        assertEquals(marked + 1, DSSMetrics.registry().meter("dku.ml.predictionTrain.test").getCount());
        assertEquals(List.of(true, true), h.splitRefAndWorkWrittenBeforeThread);
        assertEquals("s1-split", JSON.parseFile(new File(MLPaths.sessionFolder(h.taskLoc, "s1"), "split_ref.json"), SplitDesc.SplitRef.class).splitInstanceId);
        FullModelId m1 = ids(h).get(0);
        assertEquals("A-P-a1-t1-s1-pp1-m1", m1.toString());
        for (FullModelId fmi : ids(h)) {
            assertEquals(ModelTrainInfo.State.DONE, ModelStateHelper.read(fmi).state, fmi.toString());
        }
        JsonObject perf = JSON.parseFile(m1.getModelFile("perf.json"), JsonObject.class);
        assertEquals(1.0, perf.getAsJsonObject("metrics").get("r2").getAsDouble(), 1e-9);
        JsonObject iperf = JSON.parseFile(m1.getModelFile("iperf.json"), JsonObject.class);
        assertEquals(15, iperf.get("modelInputNRows").getAsInt());
        JsonObject report = JSON.parseFile(m1.getPreprocessingFile("preprocessing_report.json"), JsonObject.class);
        assertEquals("[\"a\",\"b\"]", report.getAsJsonObject("categoricalEncodings").getAsJsonObject("c").get("values").toString());
        assertEquals("LEAST_SQUARES", JSON.parseFile(m1.getModelFile("actual_params.json"), JsonObject.class)
                .getAsJsonObject("other").get("trainedAs").getAsString());
        assertEquals(List.of(), h.getKernelPids());
        assertTrue(h.getContainerUsageMetricsPerModel().isEmpty());

        // One thread blocked on its first model: its pid and models are listed; an abort stops both models.
        Handler b = handler("s2");
        b.threads = 1;
        b.blockingTrainFile = true;
        Thread t = new Thread(() -> assertDoesNotThrow(b::train));
        t.start();
        long deadline = System.currentTimeMillis() + 20000;
        while (b.getKernelPids().isEmpty() || b.getContainerUsageMetricsPerModel().isEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline, "no training process");
            Thread.sleep(50);
        }
        assertEquals(1, b.getKernelPids().size());
        assertTrue(b.getKernelPids().get(0) > 0);
        assertEquals(Set.of(ids(b).get(0)), b.getContainerUsageMetricsPerModel().keySet());
        b.abort();
        t.join(20000);
        assertFalse(t.isAlive());
        assertTrue(b.isAborting());
        for (FullModelId fmi : ids(b)) {
            assertEquals(ModelTrainInfo.State.ABORTED, ModelStateHelper.read(fmi).state);
        }
        assertEquals(List.of(), b.getKernelPids());

        // A failing split: every model is marked failed, the same exception goes up.
        Handler f = handler("s3");
        f.splitFailure = new IOException("no split");
        assertSame(f.splitFailure, assertThrows(IOException.class, f::train));
        for (FullModelId fmi : ids(f)) {
            ModelTrainInfo mti = ModelStateHelper.read(fmi);
            assertEquals(ModelTrainInfo.State.FAILED, mti.state);
            assertEquals("no split", mti.failure);
        }
        assertFalse(new File(MLPaths.sessionFolder(f.taskLoc, "s3"), "split_ref.json").exists());
    }
}
