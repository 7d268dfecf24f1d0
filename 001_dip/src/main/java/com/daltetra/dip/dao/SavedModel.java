package com.daltetra.dip.dao;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.utils.JSON;

/**
 * A model saved in a project's flow; partitioned models carry their partitioning.
 */
public class SavedModel implements Partitionable {
    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String id;
    public String name;
    public SerializedDataset.RebuildBehavior rebuildBehavior = SerializedDataset.RebuildBehavior.NORMAL;
    /** null when the model is not partitioned */
    public PartitioningScheme partitioning;

    public String getFullName() {
        return projectKey + "." + id;
    }
}
