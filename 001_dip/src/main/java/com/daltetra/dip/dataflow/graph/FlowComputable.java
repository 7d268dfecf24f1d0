package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.SerializedDataset;

import java.io.IOException;

/**
 * A flow node that holds data (built by recipes): dataset, managed folder, saved model, model
 * evaluation store or streaming endpoint.
 */
public abstract class FlowComputable extends GraphNode {
    public enum FCType {
        DATASET,
        MANAGED_FOLDER,
        SAVED_MODEL,
        MODEL_EVALUATION_STORE,
        STREAMING_ENDPOINT
    }

    public final FCType type;

    protected FlowComputable(FCType type) {
        this.type = type;
    }

    /** "projectKey.id" */
    public abstract String getFullId();

    /** The full name; the full id unless the kind names itself otherwise. */
    public String getFullName() {
        return getFullId();
    }

    public abstract SerializedDataset.RebuildBehavior getRebuildBehavior() throws IOException;

    public abstract SerializedDataset.CrossProjectBuildBehaviour getCrossProjectBehavior() throws IOException;

    public abstract boolean isPartitionable();
}
