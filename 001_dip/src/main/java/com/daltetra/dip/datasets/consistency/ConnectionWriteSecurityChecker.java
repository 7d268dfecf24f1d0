/*
 * Flow-aware consistency checker bound to one flow dataset; the flow graph handed to the
 * constructor is not stored.
 */
package com.daltetra.dip.datasets.consistency;

import com.daltetra.dip.dataflow.FlowGraph;
import com.daltetra.dip.dataflow.graph.FlowDataset;

import java.io.IOException;

public class ConnectionWriteSecurityChecker implements FlowAwareDatasetConsistencyChecker {
    private FlowDataset flowDataset;

    public ConnectionWriteSecurityChecker(FlowGraph flowGraph, FlowDataset flowDataset) {
        this.flowDataset = flowDataset;
    }

    @Override
    public void cheapCheck(DatasetConsistencyChecker.DatasetConsistencyCheckResult result) throws IOException {
    }
}
