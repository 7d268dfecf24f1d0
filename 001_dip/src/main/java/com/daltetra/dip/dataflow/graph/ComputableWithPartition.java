package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.partitioning.Partition;

public class ComputableWithPartition {
    public FlowComputable computable;
    public Partition partition;

    /**
     * Joins the full id and the partition id with "_", e.g. "PROJ.sales" and "EU" give
     * "PROJ.sales_EU". Both fields must be set.
     */
    public String getIdWithPartition() {
        return computable.getFullId() + "_" + partition.id();
    }
}
