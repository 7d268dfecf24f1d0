/*
 * Wraps a file or folder path as a File that try-with-resources deletes on close. Failures are
 * logged as warnings and not rethrown, so close never throws.
 */
package com.daltetra.dip.util;

import java.io.File;
import java.io.IOException;

import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;

/**
 * A temporary file or folder that is deleted (recursively) when closed.
 */
public class AutoDelete extends File implements AutoCloseable {
    private static final DKULogger logger = DKULogger.getLogger("dku.tmp");

    public AutoDelete(File f) {
        // Kept as an absolute path, which the warning below shows in full.
        super(f.getAbsolutePath());
    }

    @Override
    public void close() {
        try {
            DKUFileUtils.forceDelete(this);
        } catch (IOException e) {
            logger.warnV(e, "Failed to delete temporary %s", getAbsolutePath());
        }
    }
}
