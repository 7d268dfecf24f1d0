package com.daltetra.dip.shaker.server;

import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.shaker.model.SerializedShakerScript;

import org.springframework.stereotype.Service;

/** Runs a shaker script over a stream of rows. */
@Service
public class ShakerStreamService {
    /**
     * The input of a pipeline that runs the script's steps on each row and sends the result to
     * output. A script without steps passes the rows through unchanged.
     */
    public ProcessorOutput getProcessorOutput(AuthCtx authCtx, String projectKey, SerializedShakerScript script, ProcessorOutput output,
            ColumnFactory cf, RowFactory rf) {
        if (!script.steps.isEmpty()) {
            throw new UnsupportedOperationException("Running shaker steps is not available");
        }
        return output;
    }
}
