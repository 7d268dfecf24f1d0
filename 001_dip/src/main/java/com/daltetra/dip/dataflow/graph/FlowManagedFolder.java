/*
 * Adapts a managed folder as a computable, partitionable flow node. Rebuild and cross-project
 * behaviour are read from the folder's own flow options, with no DAO lookup. The folder itself
 * serves as the Partitionable, so the DAO argument of getPartitioned is ignored.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.managedfolder.ManagedFolder;

import java.io.IOException;

public class FlowManagedFolder extends FlowComputable implements FlowPartitionable {
    private ManagedFolder folder;

    public FlowManagedFolder(ManagedFolder folder) {
        super(FCType.MANAGED_FOLDER);
        this.folder = folder;
    }

    public ManagedFolder getManagedFolder() {
        return folder;
    }

    /**
     * The full id is the project key, a dot, then the folder id. For example, project P1 and
     * folder f1 give "P1.f1".
     */
    public String getFullId() {
        return folder.projectKey + "." + folder.id;
    }

    @Override
    public SerializedDataset.RebuildBehavior getRebuildBehavior() throws IOException {
        return folder.flowOptions.rebuildBehavior;
    }

    @Override
    public SerializedDataset.CrossProjectBuildBehaviour getCrossProjectBehavior() throws IOException {
        return folder.flowOptions.crossProjectBuildBehavior;
    }

    @Override
    public boolean isPartitionable() {
        return true;
    }

    @Override
    public Partitionable getPartitioned(DatasetsDAO datasetsDAO) throws IOException {
        return folder;
    }

    @Override
    public String getFullName() {
        return folder.getFullName();
    }
}
