/*
 * Common view of flow nodes that expose a Partitionable source and a full name.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.dao.DatasetsDAO;

import java.io.IOException;

public interface FlowPartitionable {
    Partitionable getPartitioned(DatasetsDAO datasetsDAO) throws IOException;
    String getFullName();
}
