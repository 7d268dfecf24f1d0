/*
 * Tests DeephubMLTaskHandlingStrategy on a DeepHub prediction task. It checks the fixed metric
 * name, Python function, thread count and environment variables. It checks that checkSplit
 * requires at least one train row and one test row, testing the train rows first. It then checks
 * how expandPredictionParams turns the task into a WorkSet: an error message alone when no target
 * is set, and otherwise one preprocessing set holding one modeling set. Invalid modeling settings
 * add a message but still keep the modeling set.
 */
package com.daltetra.dip.analysis.ml.prediction;

import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.model.ParameterChecks;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.PredictionPreprocessingParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.daltetra.dip.analysis.model.prediction.ResolvedPredictionPreprocessingParams;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class DeephubMLTaskHandlingStrategyTest {

    @Test
    void splitChecksAndExpansion() throws Exception {
        PredictionMLTaskHandlingStrategy s = new DeephubMLTaskHandlingStrategy();
        PredictionMLTask.DeepHubPredictionMLTask task = new PredictionMLTask.DeepHubPredictionMLTask();
        assertEquals("dku.ml.predictionTrain.deepHubTrain", s.getDSSMetricName(task));
        assertEquals("train_prediction_deephub", s.getPythonFunction(task));
        assertEquals(1, s.getThreadCountToRun(task));
        assertTrue(s.getForcedEnvVars().isEmpty());

        SplitDesc sd = new SplitDesc();
        // A new SplitDesc has no train rows, and the train check runs before the test check.
        assertEquals("Train set is empty. Please check your train & validation settings",
                assertThrows(IllegalArgumentException.class, () -> s.checkSplit(task, sd)).getMessage());
        sd.trainRows = 5;
        assertEquals("Test set is empty. Please check your train & validation settings",
                assertThrows(IllegalArgumentException.class, () -> s.checkSplit(task, sd)).getMessage());
        sd.testRows = 2;
        // With 5 train rows and 2 test rows the check passes without throwing.
        s.checkSplit(task, sd);

        // No target: the check's error is the only content of the work set.
        task.predictionType = PredictionMLTask.PredictionType.DEEP_HUB_IMAGE_CLASSIFICATION;
        // With no target the WorkSet holds only the error message and no preprocessing set.
        WorkSet ws = s.expandPredictionParams(task, "s1");
        assertTrue(ws.preprocessingSets.isEmpty());
        assertEquals(1, ws.messages.size());
        assertEquals(ParameterChecks.Severity.ERROR, ws.messages.get(0).severity);
        assertEquals("No target variable set on the task", ws.messages.get(0).title);

        task.targetVariable = "label";
        FeaturePreprocessingParams target = new FeaturePreprocessingParams();
        target.role = FeaturePreprocessingParams.Role.TARGET;
        task.preprocessing.per_feature.put("label", target);
        task.preprocessing.target_remapping = Arrays.asList(new PredictionPreprocessingParams.MappingValue("cat", 0),
                new PredictionPreprocessingParams.MappingValue("dog", 1));
        ws = s.expandPredictionParams(task, "s1");
        assertEquals("s1", ws.sessionId);
        assertTrue(ws.messages.isEmpty());
        assertEquals(1, ws.preprocessingSets.size());
        WorkSet.PreprocessingSet pps = ws.preprocessingSets.get(0);
        // The single preprocessing set has an empty id and asks for a temporary folder.
        assertEquals("", pps.preprocessingId);
        assertTrue(pps.needsTmpFolder);
        ResolvedPredictionPreprocessingParams rppp = (ResolvedPredictionPreprocessingParams) pps.preprocessing;
        // The target's settings are stored as a map of its role. Changing target.role afterwards
        // leaves that map unchanged, so the resolved params do not follow later edits to the
        // feature.
        assertEquals(Map.of("role", "TARGET"), rppp.per_feature.get("label"));
        target.role = FeaturePreprocessingParams.Role.INPUT;
        assertEquals(Map.of("role", "TARGET"), rppp.per_feature.get("label"));
        // Unlike the per-feature settings, the target remapping list and the modeling object are
        // the task's own instances.
        assertSame(task.preprocessing.target_remapping, rppp.target_remapping);
        assertEquals(1, pps.modelingSets.size());
        assertSame(task.modeling, pps.modelingSets.get(0).modeling);

        // Invalid modeling settings are reported, the model is still there.
        task.modeling.epochCount = 0;
        ws = s.expandPredictionParams(task, "s2");
        assertEquals("Invalid number of epochs", ws.messages.get(0).title);
        // The error is reported, but the modeling set is kept rather than dropped.
        assertEquals(1, ws.preprocessingSets.get(0).modelingSets.size());
    }
}
