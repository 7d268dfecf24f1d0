/*
 * Adapts a streaming endpoint as a flow computable that is not partitionable and does not
 * implement FlowPartitionable. Its full id joins the project key and endpoint id with a dot.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;

import java.io.IOException;

public class FlowStreamingEndpoint extends FlowComputable {
    private StreamingEndpoint se;

    public FlowStreamingEndpoint(StreamingEndpoint se) {
        super(FCType.STREAMING_ENDPOINT);
        this.se = se;
    }

    public StreamingEndpoint getStreamingEndpoint() {
        return se;
    }

    @Override
    public String getFullId() {
        return se.projectKey + "." + se.id;
    }

    @Override
    public SerializedDataset.RebuildBehavior getRebuildBehavior() throws IOException {
        // This is always null, so callers that read rebuild behaviour must allow for a missing
        // value here.
        return null;
    }

    @Override
    public SerializedDataset.CrossProjectBuildBehaviour getCrossProjectBehavior() throws IOException {
        return SerializedDataset.CrossProjectBuildBehaviour.STOP;
    }

    @Override
    public boolean isPartitionable() {
        return false;
    }
}
