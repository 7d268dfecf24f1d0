/*
 * Checks how prediction and clustering task statuses record model ids, and how a new clustering
 * task turns its settings into resolved core params. The prediction status ignores a saved-model
 * partition id and keeps the plain saved-model id, while the clustering status accepts the
 * partition id. The task then gets a backend, diagnostics and an explicit code env before
 * buildResolvedCoreParams is called.
 */
package com.daltetra.dip.analysis.model;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.ml.clustering.guess.ClusteringGuessPolicy;
import com.daltetra.dip.analysis.model.clustering.ClusteringMLTask;
import com.daltetra.dip.analysis.model.clustering.ClusteringMLTaskStatus;
import com.daltetra.dip.analysis.model.clustering.ResolvedClusteringCoreParams;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTaskStatus;
import com.daltetra.dip.code.CodeEnvSelection;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TaskStatusTest {

    @Test
    void statusesAndClusteringDefaults() throws Exception {
        FullModelId fmi = FullModelId.forSavedModelVersion("P", "sm1", "v1");
        PredictionMLTaskStatus ps = new PredictionMLTaskStatus();
        // A partition of saved model version v1 is not recorded by the prediction status, so the
        // list stays empty.
        ps.addModelIdInfo(fmi.getSMModelPartition("p1", "v1"), true, null);
        assertTrue(ps.fullModelIds.isEmpty());
        ps.addModelIdInfo(fmi, true, null);
        // The same id added twice, first with true and then with false, gives two entries, so
        // duplicates are not merged.
        ps.addModelIdInfo(fmi, false, null);
        assertEquals(2, ps.fullModelIds.size());

        ClusteringMLTaskStatus cs = new ClusteringMLTaskStatus();
        cs.addModelIdInfo(fmi.getSMModelPartition("p1", "v1"), true);
        assertEquals(1, cs.fullModelIds.size());

        ClusteringMLTask task = new ClusteringMLTask();
        // A fresh clustering task already has its type and the KMEANS guess policy.
        assertEquals(MLTask.MLTaskType.CLUSTERING, task.taskType);
        assertEquals(ClusteringGuessPolicy.KMEANS, task.guessPolicy);
        task.backendType = MLTask.BackendType.MLLIB;
        task.diagnosticsSettings = new JsonObject();
        task.envSelection = new CodeEnvSelection();
        task.envSelection.envMode = CodeEnvSelection.EnvMode.EXPLICIT_ENV;
        task.envSelection.envName = "py311";
        // The diagnostics object is passed on by reference, as assertSame shows, and the env name
        // reaches executionParams.
        ResolvedClusteringCoreParams rccp = task.buildResolvedCoreParams("P");
        assertEquals(MLTask.BackendType.MLLIB, rccp.backendType);
        assertSame(task.diagnosticsSettings, rccp.diagnosticsSettings);
        assertEquals("py311", rccp.executionParams.envName);
    }
}
