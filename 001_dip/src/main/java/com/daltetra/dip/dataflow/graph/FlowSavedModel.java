/*
 * Adapts a saved model as a computable flow node whose partitioning source is the model itself.
 * Unlike the folder and store nodes, it is partitionable only when the model has a partitioning
 * set. Rebuild behaviour comes from the model, and cross-project behaviour is always STOP.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dao.SavedModel;

import java.io.IOException;

public class FlowSavedModel extends FlowComputable implements FlowPartitionable {
    private SavedModel sm;

    public FlowSavedModel(SavedModel sm) {
        super(FCType.SAVED_MODEL);
        this.sm = sm;
    }

    public SavedModel getSavedModel() {
        return sm;
    }

    public String getFullId() {
        return sm.projectKey + "." + sm.id;
    }

    @Override
    public SerializedDataset.RebuildBehavior getRebuildBehavior() throws IOException {
        return sm.rebuildBehavior;
    }

    @Override
    public SerializedDataset.CrossProjectBuildBehaviour getCrossProjectBehavior() throws IOException {
        return SerializedDataset.CrossProjectBuildBehaviour.STOP;
    }

    @Override
    public boolean isPartitionable() {
        // A saved model with null partitioning reports false here, even though getPartitioned
        // still returns it.
        return sm.partitioning != null;
    }

    @Override
    public Partitionable getPartitioned(DatasetsDAO datasetsDAO) {
        return sm;
    }

    @Override
    public String getFullName() {
        return sm.getFullName();
    }
}
