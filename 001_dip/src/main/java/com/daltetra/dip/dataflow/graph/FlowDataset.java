/*
 * Represents a dataset node in the flow graph, either by its full name or by a forced Dataset held
 * in memory. A named dataset is looked up through the datasets DAO on each access. Each accessor
 * checks the forced dataset first, so a node built from an in-memory dataset never calls the DAO
 * for it. Rebuild behaviour, cross-project behaviour and virtualizability come from the dataset's
 * flow options, fetched with a DAO bean taken from Spring.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;

public class FlowDataset extends FlowComputable implements FlowPartitionable {
    private String datasetFullName;
    private Dataset forcedDataset;

    /**
     * Returns null when the DAO has no entry for the name. The name is resolved with
     * DatasetLocUtils.resolveFull before the lookup.
     */
    public Dataset getOrNull(DatasetsDAO dao) throws IOException {
        if (forcedDataset != null) {
            return forcedDataset;
        }
        SerializedDataset sd = dao.getOrNull(DatasetLocUtils.resolveFull(datasetFullName));
        if (sd == null) {
            return null;
        }
        return Dataset.fromSerialized(sd);
    }

    /**
     * Unlike getOrNull, a missing dataset is left to the DAO's getMandatory to report.
     */
    public Dataset getMandatory(DatasetsDAO dao) throws IOException {
        if (forcedDataset != null) {
            return forcedDataset;
        }
        SerializedDataset sd = dao.getMandatory(DatasetLocUtils.resolveFull(datasetFullName));
        return Dataset.fromSerialized(sd);
    }

    /**
     * Follows the same forced-first order as getMandatory, but loads and converts through the
     * unsafe variants of the DAO and Dataset.
     */
    public Dataset getMandatoryUnsafe(DatasetsDAO dao) throws IOException {
        if (forcedDataset != null) {
            return forcedDataset;
        }
        final DatasetLocUtils.DatasetLoc loc = DatasetLocUtils.resolveFull(datasetFullName);
        SerializedDataset sds = dao.getMandatoryUnsafe(loc);
        return Dataset.fromSerializedUnsafe(sds);
    }

    /**
     * For a forced dataset, this returns its model instead of doing a DAO lookup.
     */
    public SerializedDataset getSerializedMandatoryUnsafe(DatasetsDAO dao) throws IOException {
        if (forcedDataset != null) {
            return forcedDataset.getModel();
        }
        return dao.getMandatoryUnsafe(DatasetLocUtils.resolveFull(datasetFullName));
    }

    @Override
    public String toString() {
        return "<FD:" + datasetFullName + "/>";
    }

    public String getFullName() {
        if (forcedDataset != null) {
            return forcedDataset.getFullName();
        }
        // Only the string constructor can reach this branch with a null name. The assert fires
        // only when JVM assertions are enabled.
        assert (datasetFullName != null);
        return datasetFullName;
    }

    public FlowDataset(String datasetFullName) {
        super(FCType.DATASET);
        this.datasetFullName = datasetFullName;
    }

    public FlowDataset(Dataset forcedDataset) {
        super(FCType.DATASET);
        this.forcedDataset = forcedDataset;
        // The name is copied so that toString shows it even for a forced dataset.
        this.datasetFullName = forcedDataset.getFullName();
    }

    @Override
    public String getFullId() {
        return getFullName();
    }

    @Override
    public SerializedDataset.RebuildBehavior getRebuildBehavior() throws IOException {
        DatasetsDAO dao = SpringUtils.getBean(DatasetsDAO.class);
        return getMandatory(dao).getFlowOptions().rebuildBehavior;
    }

    @Override
    public SerializedDataset.CrossProjectBuildBehaviour getCrossProjectBehavior() throws IOException {
        DatasetsDAO dao = SpringUtils.getBean(DatasetsDAO.class);
        return getMandatory(dao).getFlowOptions().crossProjectBuildBehavior;
    }

    public boolean isVirtualizable() throws IOException {
        if (forcedDataset != null) {
            return forcedDataset.getFlowOptions().virtualizable;
        }
        SerializedDataset sds = SpringUtils.getBean(DatasetsDAO.class).getMandatory(DatasetLocUtils.resolveFull(datasetFullName));
        return sds.flowOptions.virtualizable;
    }

    @Override
    public boolean isPartitionable() {
        return true;
    }

    @Override
    public Partitionable getPartitioned(DatasetsDAO datasetsDAO) throws IOException {
        return getMandatoryUnsafe(datasetsDAO);
    }
}
