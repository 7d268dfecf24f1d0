/*
 * Decides whether a generator must run to produce a given destination partition.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.partitioning.Partition;

public interface GeneratorEvaluator {
    public boolean isExecutionNeeded(FlowComputable computed, Partition destPartition) throws Exception;
}
