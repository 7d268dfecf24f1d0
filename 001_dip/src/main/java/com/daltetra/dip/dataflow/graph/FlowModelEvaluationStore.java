/*
 * Adapts a model evaluation store as a computable, partitionable flow node whose partitioning
 * source is the store itself, with no DAO lookup. Its rebuild behaviour is read from the store.
 * Cross-project building is always STOP.
 */
package com.daltetra.dip.dataflow.graph;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.mec.ModelEvaluationStore;

import java.io.IOException;

public class FlowModelEvaluationStore extends FlowComputable implements FlowPartitionable {
    private ModelEvaluationStore mes;

    public FlowModelEvaluationStore(ModelEvaluationStore mes) {
        super(FCType.MODEL_EVALUATION_STORE);
        this.mes = mes;
    }

    public ModelEvaluationStore getModelEvaluationStore() {
        return mes;
    }

    /**
     * The full id joins the project key and store id with a dot.
     */
    public String getFullId() {
        return mes.projectKey + "." + mes.id;
    }

    @Override
    public SerializedDataset.RebuildBehavior getRebuildBehavior() throws IOException {
        return mes.rebuildBehavior;
    }

    @Override
    public SerializedDataset.CrossProjectBuildBehaviour getCrossProjectBehavior() throws IOException {
        // This is constant for every store; no per-store setting is consulted.
        return SerializedDataset.CrossProjectBuildBehaviour.STOP;
    }

    @Override
    public boolean isPartitionable() {
        return true;
    }

    @Override
    public Partitionable getPartitioned(DatasetsDAO datasetsDAO) throws IOException {
        return mes;
    }
    
    @Override
    public String getFullName() {
        return mes.getFullName();
    }
}
