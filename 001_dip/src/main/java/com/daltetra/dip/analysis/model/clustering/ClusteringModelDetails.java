/*
 * Holds the typed settings of a trained clustering model; the getters return these fields with
 * narrowed types, which meets the base class's abstract getters without it declaring same-named
 * fields.
 */
package com.daltetra.dip.analysis.model.clustering;

import com.daltetra.dip.analysis.model.ModelDetailsBase;

/** Details of a trained clustering model. */
public class ClusteringModelDetails extends ModelDetailsBase {
    public ResolvedClusteringCoreParams coreParams;
    public ResolvedClusteringPreprocessingParams preprocessing;
    public PreTrainClusteringModelingParams modeling;

    @Override
    public ResolvedClusteringCoreParams getCoreParams() {
        return coreParams;
    }

    @Override
    public ResolvedClusteringPreprocessingParams getPreprocessing() {
        return preprocessing;
    }
}
