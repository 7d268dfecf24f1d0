/*
 * Checked exception that wraps a causing exception and message and keeps a SmartLogTail in a
 * public field for callers.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.utils.SmartLogTail;

public class DSSRunnableKernelException  extends Exception {
    private static final long serialVersionUID = 1L;

    public SmartLogTail logTail;

    public DSSRunnableKernelException(String message, Exception e, SmartLogTail logTail) {
        super(message, e);
        this.logTail = logTail;
    }
}
