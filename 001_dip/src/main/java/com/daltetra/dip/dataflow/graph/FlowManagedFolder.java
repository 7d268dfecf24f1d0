package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.managedfolder.ManagedFolder;

import java.io.IOException;

/**
 * Flow node for a managed folder. Build options come from the folder's own flowOptions, with no
 * DAO lookup.
 */
public class FlowManagedFolder extends FlowComputable implements FlowPartitionable {
    private ManagedFolder odb;

    public FlowManagedFolder(ManagedFolder odb) {
        super(FCType.MANAGED_FOLDER);
        this.odb = odb;
    }

    public ManagedFolder getManagedFolder() {
        return odb;
    }

    /**
     * The full id is "projectKey.id", e.g. "PROJ.abc".
     */
    public String getFullId() {
        return odb.projectKey + "." + odb.id;
    }

    @Override
    public SerializedDataset.RebuildBehavior getRebuildBehavior() throws IOException {
        return odb.flowOptions.rebuildBehavior;
    }

    @Override
    public SerializedDataset.CrossProjectBuildBehaviour getCrossProjectBehavior() throws IOException {
        return odb.flowOptions.crossProjectBuildBehavior;
    }

    @Override
    public boolean isPartitionable() {
        return true;
    }

    @Override
    public Partitionable getPartitioned(DatasetsDAO datasetsDAO) throws IOException {
        return odb;
    }

    @Override
    public String getFullName() {
        return odb.getFullName();
    }
}
