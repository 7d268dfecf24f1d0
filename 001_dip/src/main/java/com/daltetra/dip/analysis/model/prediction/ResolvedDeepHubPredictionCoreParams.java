/*
 * DeepHub core params that add a managed folder id and a path column; they always report not
 * partitioned.
 */
package com.daltetra.dip.analysis.model.prediction;

public class ResolvedDeepHubPredictionCoreParams extends ResolvedPredictionCoreParams {
    public String managedFolderSmartId;
    public String pathColumn;
    @Override
    public boolean isPartitioned() {
        return false;
    }
}
