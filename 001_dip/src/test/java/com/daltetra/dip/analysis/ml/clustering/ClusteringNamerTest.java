/*
 * Tests ClusteringNamer.fill: a non-blank name is kept and a blank one is replaced by the
 * algorithm and k. The description is rebuilt on each call from the name and the preprocessing
 * settings, one line each, and the old description is dropped.
 */
package com.daltetra.dip.analysis.ml.clustering;

import com.daltetra.dip.analysis.model.clustering.ClusteringAlgorithm;
import com.daltetra.dip.analysis.model.clustering.PreTrainClusteringModelingParams;
import com.daltetra.dip.analysis.model.clustering.ResolvedClusteringPreprocessingParams;
import com.daltetra.dip.analysis.model.core.ModelUserMeta;
import com.daltetra.dip.analysis.model.preprocessing.ClusteringPreprocessingParams;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ClusteringNamerTest {

    @Test
    void nameKeptDescriptionRebuilt() {
        ResolvedClusteringPreprocessingParams pp = new ResolvedClusteringPreprocessingParams();
        pp.outliers = new ClusteringPreprocessingParams.OutliersParams();
        pp.outliers.method = ClusteringPreprocessingParams.OutliersHandlingMethod.DROP;
        // pp.reduce is not set here, so the params object must create it.
        pp.reduce.enabled = true;
        PreTrainClusteringModelingParams rcmp = new PreTrainClusteringModelingParams();
        rcmp.algorithm = ClusteringAlgorithm.KMEANS;
        rcmp.k = 3;

        ModelUserMeta meta = new ModelUserMeta();
        meta.name = "KMeans";
        meta.description = "old";
        ClusteringNamer.fill(meta, pp, rcmp);
        assertEquals("KMeans", meta.name);
        // "old" is gone; each line, including the last, ends with a newline.
        assertEquals("KMeans\nDrop outliers\nPCA enabled\n", meta.description);

        // A name of only a space counts as blank.
        meta.name = " ";
        pp.outliers.method = ClusteringPreprocessingParams.OutliersHandlingMethod.CLUSTER;
        pp.reduce.enabled = false;
        ClusteringNamer.fill(meta, pp, rcmp);
        assertEquals("KMeans (k=3)", meta.name);
        // The PCA line disappears once reduce is disabled, and the outliers line follows the
        // method.
        assertEquals("KMeans (k=3)\nCluster outliers\n", meta.description);
    }
}
