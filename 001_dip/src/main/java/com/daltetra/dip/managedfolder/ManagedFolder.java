package com.daltetra.dip.managedfolder;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.utils.JSON;

/**
 * A folder of files managed in a project's flow.
 */
public class ManagedFolder implements Partitionable {
    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String id;
    public String name;
    public SerializedDataset.FlowOptions flowOptions = new SerializedDataset.FlowOptions();

    public String getFullName() {
        return projectKey + "." + id;
    }
}
