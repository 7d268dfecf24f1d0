package com.daltetra.dip.datasets.fs;

import com.daltetra.common.server.SerializedError;

/** Outcome of testing a file-based dataset. */
public class FSLikeDatasetTestResult {
    public boolean connectionOK;
    public SerializedError connectionError;
    /** Whether the files hold no data at all */
    public boolean empty;
}
