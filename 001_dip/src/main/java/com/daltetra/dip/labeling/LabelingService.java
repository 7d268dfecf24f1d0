package com.daltetra.dip.labeling;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.server.datasets.DatasetAccessService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Reaches what a labeling task works on. */
@Service
public class LabelingService {
    @Autowired
    private TransactionService transactionService;
    @Autowired
    private DatasetAccessService datasetAccessService;

    /** The task's metadata dataset (ref resolved in the task's project), read in its own transaction. */
    public Dataset getMetadataDataset(LabelingTask task) throws IOException {
        try (Transaction t = transactionService.beginRead()) {
            return datasetAccessService.getMandatory(DatasetLocUtils.resolveSmart(task.projectKey, task.metadataDatasetRef));
        }
    }
}
