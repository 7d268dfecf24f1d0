/*
 * Checks the document extractors against model details loaded from files written into a
 * saved-model-version folder: target classes, train and test policy text, and the clustering case.
 * Files are rewritten between assertions, and the model details are loaded again with getModel so
 * that the extractors see the new content.
 */
package com.daltetra.dip.analysis.docgen;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.analysis.docgen.extractor.TargetValueExtractor;
import com.daltetra.dip.analysis.docgen.extractor.TrainingAndTestingStrategyPolicyValueExtractor;
import com.daltetra.dip.analysis.docgen.helpers.ModelDetailsBaseUtil;
import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.ModelDetailsBase;
import com.daltetra.dip.analysis.model.clustering.ClusteringMLTask;
import com.daltetra.dip.analysis.model.clustering.ClusteringModelDetails;
import com.daltetra.dip.analysis.model.prediction.ClassicalPredictionModelDetails;
import com.daltetra.dip.analysis.model.prediction.PredictionMLTask;
import com.jayway.jsonpath.DocumentContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

class ModelExtractorsTest {

    @Test
    void extractorsOverSavedModelDetails(@TempDir File home) throws Exception {
        // The config home is a temporary folder, so the model folder created next lies inside it.
        ApplicationConfigurator.initialize(home);
        FullModelId fmi = FullModelId.forSavedModelVersion("P", "sm1", "v1");
        File folder = fmi.getModelFolder();
        folder.mkdirs();
        Files.writeString(new File(folder, "core_params.json").toPath(), "{\"prediction_type\":\"MULTICLASS\",\"backendType\":\"PY_MEMORY\",\"target_variable\":\"y\"}");
        // Classes A, B and C map to 0, 1 and 2. The asserts expect B, mapped to 1, for the
        // positive class and A, mapped to 0, for the negative one.
        Files.writeString(new File(folder, "rpreprocessing_params.json").toPath(),
                "{\"target_remapping\":[{\"sourceValue\":\"A\",\"mappedValue\":0},{\"sourceValue\":\"B\",\"mappedValue\":1},{\"sourceValue\":\"C\",\"mappedValue\":2}]}");

        MLTask task = new PredictionMLTask.TabularPredictionMLTask();
        ModelDetailsBase model = ModelDetailsBaseUtil.getModel(task, fmi);
        assertInstanceOf(ClassicalPredictionModelDetails.class, model);
        DocumentContext doc = ModelDetailsBaseUtil.getDocumentContext(model);
        assertEquals("y", doc.read("$.coreParams.target_variable"));
        assertEquals("B", new TargetValueExtractor(true).extract(doc, model));
        assertEquals("A", new TargetValueExtractor(false).extract(doc, model));
        TrainingAndTestingStrategyPolicyValueExtractor policy = new TrainingAndTestingStrategyPolicyValueExtractor();
        // No split_desc.json exists yet, so the policy extractor returns its fallback text.
        assertEquals("No Train and Testing Strategy", policy.extract(doc, model));

        Files.writeString(new File(folder, "split_desc.json").toPath(), "{\"params\":{\"ttPolicy\":\"SPLIT_SINGLE_DATASET\"}}");
        // The model is loaded again here, because the earlier one was read before split_desc.json
        // existed. A known policy comes back as readable text, while the unknown policy in the
        // next assert is returned as is.
        assertEquals("Split the dataset", policy.extract(doc, ModelDetailsBaseUtil.getModel(task, fmi)));
        Files.writeString(new File(folder, "split_desc.json").toPath(), "{\"params\":{\"ttPolicy\":\"SPLIT_OTHER_DATASET\"}}");
        assertEquals("SPLIT_OTHER_DATASET", policy.extract(doc, ModelDetailsBaseUtil.getModel(task, fmi)));

        // Any other task is read as clustering: no target classes.
        ModelDetailsBase clustering = ModelDetailsBaseUtil.getModel(new ClusteringMLTask(), fmi);
        assertInstanceOf(ClusteringModelDetails.class, clustering);
        // The document still comes from the prediction model, but the clustering details give the
        // no-positive-class text.
        assertEquals("No positive class", new TargetValueExtractor(true).extract(doc, clustering));
        Files.writeString(new File(folder, "rpreprocessing_params.json").toPath(), "{\"target_remapping\":[]}");
        // With the remapping emptied, even the prediction model has no negative class.
        assertEquals("No negative class", new TargetValueExtractor(false).extract(doc, ModelDetailsBaseUtil.getModel(task, fmi)));
    }
}
