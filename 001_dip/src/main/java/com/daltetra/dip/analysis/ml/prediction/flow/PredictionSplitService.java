/*
 * Splits a dataset into train and test files for prediction training. It looks up the dataset in a
 * read transaction, opens two counting CSV writers in the folder, and streams every row through an
 * anonymous ProcessorOutput that picks a writer for each row. The random generator and both
 * writers are shared between that splitter and the method. After the push returns, the method
 * reads the two writers' counts into the SplitDesc it returns.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.ml.prediction.split.SplitUtils;
import com.daltetra.dip.analysis.model.SplitParams;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.UniversalSingleThreadPusher;
import com.daltetra.dip.input.utils.CountingProcessorOutput;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.datasets.DatasetAccessService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.util.DatasetLocUtils;
import com.daltetra.dip.utils.ErrorContext;

import java.io.File;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Makes the train/test splits of prediction training: each row of the dataset goes at random (fixed
 * seed) to the train set with the probability {@code ssdTrainingRatio}, else to the test set.
 */
@Service
public class PredictionSplitService {
    /**
     * With this fixed seed, the same rows pushed in the same order with the same ratio land on the
     * same side on every run.
     */
    private static final long SEED = 1337;

    @Autowired
    private DatasetAccessService datasetAccessService;
    @Autowired
    private TransactionService transactionService;

    /**
     * Writes the train and test files of the dataset (a file-based CSV dataset, see
     * {@link UniversalSingleThreadPusher}) into the folder and describes them; the caller names the
     * split (instanceId). Only SPLIT_SINGLE_DATASET is made here.
     */
    public SplitDesc split(AuthCtx authCtx, String projectKey, String datasetSmartName, SplitParams params, File folder) throws Exception {
        // Any other policy fails here, before a transaction is opened or a file is written.
        if (params.ttPolicy != SplitParams.TrainTestPolicy.SPLIT_SINGLE_DATASET) {
            throw ErrorContext.iaef("Train/test policy %s is not supported", params.ttPolicy);
        }
        Dataset dataset;
        // The transaction covers only the lookup. The rows are read later by the pusher, outside
        // it.
        try (Transaction t = transactionService.beginRead()) {
            dataset = datasetAccessService.getMandatory(DatasetLocUtils.resolveSmart(projectKey, datasetSmartName));
        }
        SplitDesc sd = new SplitDesc();
        sd.format = SplitUtils.FORMAT;
        sd.generationDate = System.currentTimeMillis();
        sd.params = params;
        // The same schema goes to both writers and to the description, so the files and their
        // description agree.
        sd.schema = dataset.getSchema();
        ColumnFactory cf = new StreamColumnFactory();
        CountingProcessorOutput train = SplitUtils.getWriterToSingleFile(SplitUtils.getTrainSetFile(folder), sd.schema, cf);
        CountingProcessorOutput test = SplitUtils.getWriterToSingleFile(SplitUtils.getTestSetFile(folder), sd.schema, cf);
        // A new generator is made on each call, so every split restarts the same sequence of
        // draws.
        Random random = new Random(SEED);
        ProcessorOutput splitter = new ProcessorOutput() {
            // nextDouble is in [0, 1). With a ratio of 0.8, a draw of 0.79 goes to train and a
            // draw of 0.8 goes to test. A ratio of 0 sends every row to test, and a ratio of 1 or
            // more sends every row to train.
            @Override
            public void emitRow(Row row) throws Exception {
                (random.nextDouble() < params.ssdTrainingRatio ? train : test).emitRow(row);
            }

            // Passes the end of input to both writers, train first.
            @Override
            public void lastRowEmitted() throws Exception {
                train.lastRowEmitted();
                test.lastRowEmitted();
            }

            @Override
            public void cancel() throws Exception {
                train.cancel();
                test.cancel();
            }

            @Override
            public void setMaxMemoryUsed(long size) {
            }
        };
        // Streams the dataset's rows into the splitter. The counts below are read only after this
        // returns.
        new UniversalSingleThreadPusher(authCtx, dataset, splitter, cf, new StreamRowFactory()).push();
        // Only file names are stored, so the paths stay relative to the split folder.
        sd.trainPath = SplitUtils.getTrainSetFile(folder).getName();
        sd.trainRows = train.getCount();
        sd.testPath = SplitUtils.getTestSetFile(folder).getName();
        sd.testRows = test.getCount();
        return sd;
    }
}
