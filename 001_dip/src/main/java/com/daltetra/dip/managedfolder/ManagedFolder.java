package com.daltetra.dip.managedfolder;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.utils.JSON;

/**
 * A folder of files managed in a project's flow.
 */
public class ManagedFolder implements Partitionable {
    /** Where the files are: the connection. */
    public static class Params {
        public String connection;

        public String getConnection() {
            return connection;
        }
    }

    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String id;
    public String name;
    public SerializedDataset.FlowOptions flowOptions = new SerializedDataset.FlowOptions();
    public Params params = new Params();
    public PartitioningScheme partitioning = new PartitioningScheme();

    public Params getParams() {
        return params;
    }

    public boolean isPartitioned() {
        return partitioning.isPartitioned();
    }

    public String getFullId() {
        return projectKey + "." + id;
    }

    public String getFullName() {
        return projectKey + "." + id;
    }
}
