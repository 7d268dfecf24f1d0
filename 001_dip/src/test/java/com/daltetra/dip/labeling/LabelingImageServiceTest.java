package com.daltetra.dip.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltetra.dip.analysis.ml.clustering.extract.ForcedSampleExtractorTest;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.datasets.DatasetAccessService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.shaker.server.DataService;
import com.daltetra.dip.shaker.server.SerializedMemTableV2;
import com.daltetra.dip.shaker.server.SerializedTableChunk;
import com.daltetra.dip.shaker.server.ShakerStreamService;
import com.daltetra.dip.utils.JSON;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class LabelingImageServiceTest {
    /** On a 5x3 metadata dataset, sample(2) has 2 rows; chunk(2, offset 1) has rows 1-2, columns 0-2. */
    @Test
    void sampleAndChunk(@TempDir Path home) throws Exception {
        Dataset ds = ForcedSampleExtractorTest.csvDataset(home, 5, 3);
        JSON.prettyToFile(ds.getModel(), home.resolve("config/projects/P/datasets/ds.json").toFile());
        LabelingTask task = new LabelingTask();
        task.projectKey = "P";
        task.metadataDatasetRef = "ds";
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(SpringUtils.class, ShakerStreamService.class,
                DataService.class, LabelingService.class, LabelingImageService.class, TransactionService.class, DatasetAccessService.class,
                DatasetsDAO.class)) {
            LabelingImageService service = ctx.getBean(LabelingImageService.class);
            SerializedMemTableV2 sample = service.refreshImagesDataSample_NT(task, 2, DSSAuthCtx.internalAdminAuth());
            assertEquals(List.of("c0", "c1", "c2"), sample.columns);
            assertEquals(5, sample.totalRows);
            assertEquals(2, sample.initialChunk.content.size());

            SerializedTableChunk chunk = service.getImagesMetadataChunk_NT(task, DSSAuthCtx.internalAdminAuth(), 2, 1);
            assertEquals(List.of(List.of("1_0", "1_1", "1_2"), List.of("2_0", "2_1", "2_2")), chunk.content);
            assertEquals(3, chunk.nbCols);
        }
    }
}
