/*
 * Checks which result files the abstract prediction scorer writes, using a subclass whose perf
 * methods return fixed values or throw. scoreRegression must leave a preprocessing report,
 * perf.json and iperf.json in the model's folders, and their contents are read back.
 * scoreClassification with a throwing binary perf call shows that the report is written before the
 * perf computation and that no perf file follows the failure. Each run uses its own model id, so
 * the second run's files cannot come from the first.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AbstractPredictionScorerTest {

    /** Computes fixed figures for regression; fails on classification perf. */
    static class Scorer extends AbstractPredictionScorer {
        @Override
        public RegressionModelPerf computeRegressionModelPerf(WorkSet.ModelingSet ms, List<String> checks) {
            RegressionModelPerf p = new RegressionModelPerf();
            // 0.75 is a fixed value that is checked after perf.json is read back.
            p.metrics.r2 = 0.75;
            return p;
        }

        @Override
        public RegressionModelIntrinsicPerf computeRegressionModelIntrinsicPerf(WorkSet.ModelingSet ms) {
            RegressionModelIntrinsicPerf ip = new RegressionModelIntrinsicPerf();
            ip.modelInputNRows = 20;
            return ip;
        }

        @Override
        public BinaryClassificationModelPerf computeBinaryClassificationModelPerf(WorkSet.ModelingSet ms, List<String> checks) {
            // Fails on purpose so the second run can show what is on disk when scoring stops
            // partway.
            throw new IllegalStateException("no test set");
        }

        @Override
        public ClassificationModelIntrinsicPerf computeClassificationModelIntrinsicPerf(WorkSet.ModelingSet ms) {
            return new ClassificationModelIntrinsicPerf();
        }
    }

    @Test
    void scorerOutputFiles(@TempDir File home) throws Exception {
        // Initializes the application on the temporary home before any model path is resolved.
        ApplicationConfigurator.initialize(home);
        WorkSet.ModelingSet ms = new WorkSet.ModelingSet(new PreTrainPredictionModelingParams());
        ms.fullId = FullModelId.forAnalysisModel("P", "a1", "t1", "s1", "pp1", "m1");
        // An empty checks list is passed, so only the fixed figures end up in the files.
        new Scorer().scoreRegression(ms, List.of());
        // A fresh PreTrainPredictionModelingParams yields a report holding only an empty
        // categoricalEncodings object.
        assertEquals("{\"categoricalEncodings\":{}}",
                JSON.parseFile(ms.fullId.getPreprocessingFile("preprocessing_report.json"), JsonObject.class).toString());
        assertEquals(0.75, JSON.parseFile(ms.fullId.getModelFile("perf.json"), RegressionModelPerf.class).metrics.r2);
        assertEquals(20, JSON.parseFile(ms.fullId.getModelFile("iperf.json"), RegressionModelIntrinsicPerf.class).modelInputNRows);

        // A failing computation leaves the files written before it and writes none after it.
        ms.fullId = FullModelId.forAnalysisModel("P", "a1", "t1", "s1", "pp2", "m1");
        // The binary perf override throws IllegalStateException, and scoreClassification passes it
        // on unchanged.
        assertThrows(IllegalStateException.class, () -> new Scorer().scoreClassification(ms, List.of()));
        // The fifth id changed from pp1 to pp2, so this report was written by the failing run, not
        // the first one.
        assertTrue(ms.fullId.getPreprocessingFile("preprocessing_report.json").isFile());
        // Neither perf file exists, although computeClassificationModelIntrinsicPerf would have
        // succeeded.
        assertFalse(ms.fullId.getModelFile("perf.json").exists());
        assertFalse(ms.fullId.getModelFile("iperf.json").exists());
    }
}
