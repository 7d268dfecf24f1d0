/*
 * Fills a model's user metadata for a clustering training: a blank name is replaced by one
 * generated from the algorithm, then the description is rebuilt from the name plus one line per
 * chosen preprocessing option.
 */
package com.daltetra.dip.analysis.ml.clustering;

import com.daltetra.dip.analysis.model.clustering.PreTrainClusteringModelingParams;
import com.daltetra.dip.analysis.model.clustering.ResolvedClusteringPreprocessingParams;
import com.daltetra.dip.analysis.model.core.ModelUserMeta;
import com.daltetra.dip.analysis.model.preprocessing.ClusteringPreprocessingParams;

import org.apache.commons.lang.StringUtils;

public class ClusteringNamer {
    public static void fill(ModelUserMeta meta, ResolvedClusteringPreprocessingParams pp, PreTrainClusteringModelingParams rcmp) {
        if (StringUtils.isBlank(meta.name)) {
            meta.name = rcmp.algorithm.meta.generateName(rcmp);
        }

        // The description is rebuilt on every call, so earlier text is replaced; e.g. name "K"
        // with DROP outliers and reduction on gives "K\nDrop outliers\nPCA enabled\n".
        meta.description = meta.name + "\n";
        if (pp.outliers.method == ClusteringPreprocessingParams.OutliersHandlingMethod.CLUSTER) {
            meta.description += "Cluster outliers\n";
        } else if (pp.outliers.method == ClusteringPreprocessingParams.OutliersHandlingMethod.DROP) {
            meta.description += "Drop outliers\n";
        }
        if (pp.reduce.enabled) {
            meta.description += "PCA enabled\n";
        }
    }
}
