package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datasets.DatasetHandler;
import com.daltetra.dip.input.DatasetTestHandler;
import com.daltetra.dip.input.InputSplit;
import com.daltetra.dip.security.AuthCtx;

import java.io.Closeable;

/** Test of a file-based dataset: connect, then look at its files. */
public abstract class FSLikeDatasetTestHandler implements DatasetTestHandler {
    protected final AuthCtx authCtx;
    protected final DirectoryAwareFSDatasetHandler<?> handlerForData;
    protected final DatasetHandler handlerForName;
    protected final Dataset dataset;

    protected FSLikeDatasetTestHandler(AuthCtx authCtx, DirectoryAwareFSDatasetHandler<?> handlerForData, DatasetHandler handlerForName,
            Dataset dataset) {
        this.authCtx = authCtx;
        this.handlerForData = handlerForData;
        this.handlerForName = handlerForName;
        this.dataset = dataset;
    }

    /** Fills ret; returns the sample split, or null when the connection failed. */
    public abstract InputSplit testConnection(FSLikeDatasetTestResult ret) throws Exception;

    /** Runs the connection test and releases the sample split. */
    public FSLikeDatasetTestResult test() throws Exception {
        FSLikeDatasetTestResult ret = new FSLikeDatasetTestResult();
        InputSplit split = testConnection(ret);
        if (split instanceof Closeable) {
            ((Closeable) split).close();
        }
        return ret;
    }
}
