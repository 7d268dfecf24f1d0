package com.daltetra.dip.mec;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.utils.JSON;

/**
 * A store of model evaluations in a project's flow.
 */
public class ModelEvaluationStore implements Partitionable {
    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String id;
    public String name;
    public SerializedDataset.RebuildBehavior rebuildBehavior = SerializedDataset.RebuildBehavior.NORMAL;

    public String getFullName() {
        return projectKey + "." + id;
    }
}
