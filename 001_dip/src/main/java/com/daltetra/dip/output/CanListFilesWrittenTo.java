package com.daltetra.dip.output;

import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;

import java.io.IOException;
import java.util.List;

/** An output that can tell which files its writers have written and not committed yet. */
public interface CanListFilesWrittenTo {
    /** The files the writer (made by this output) is writing. */
    List<String> list(OutputWriter writer) throws IOException, InterruptedException;

    /** The files a former writer left written and not committed (for instance after a crash). */
    List<String> recoverList() throws IOException, CodedException, DKUSecurityException;
}
