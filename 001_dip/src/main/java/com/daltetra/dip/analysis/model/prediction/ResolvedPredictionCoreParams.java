/*
 * Holds the resolved core settings of a prediction session: the prediction type, the target column
 * and optional partitioning, with a check for whether partitioning applies.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.core.ResolvedCoreParams;

/** Core settings of a prediction training session. */
public class ResolvedPredictionCoreParams extends ResolvedCoreParams {
    public PredictionMLTask.PredictionType prediction_type;
    public String target_variable;
    public PartitionedModelParams partitionedModel;

    /**
     * A null partitionedModel means not partitioned, as does one that is present but not enabled.
     */
    public boolean isPartitioned() {
        return partitionedModel != null && partitionedModel.isEnabled();
    }
}
