/*
 * Consistency checker for one dataset. The constructor keeps the dataset and its serialized form,
 * and the cheap check delegates to a partitioning check that branches on whether the dataset is
 * SQL-based; the request argument is not consulted.
 */
package com.daltetra.dip.datasets.consistency;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.datasets.DatasetInspector;

public class BasicDatasetConsistencyChecker implements DatasetConsistencyChecker {
    protected Dataset dataset;
    protected SerializedDataset sds;

    /**
     * Calls serialize() straight away, so a null dataset fails here with a NullPointerException.
     */
    public BasicDatasetConsistencyChecker(Dataset dataset) {
        this.dataset = dataset;
        this.sds = dataset.serialize();
    }

    @Override
    public void cheapCheck(DatasetConsistencyCheckRequest request, DatasetConsistencyCheckResult result) {
        checkPartitioning(result);
    }

    @Override
    public void expensiveCheck(DatasetConsistencyCheckRequest request, DatasetConsistencyCheckResult result) {
        
    }
    
    private void checkPartitioning(DatasetConsistencyCheckResult result) {
        if (DatasetInspector.isSQL(dataset)) {
        }
    }
    
}
