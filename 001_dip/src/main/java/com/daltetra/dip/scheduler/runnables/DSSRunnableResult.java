/*
 * Mutable holder for a runnable's outcome, where type tells what kind of payload data holds,
 * alongside a label, serialized error and failure, and a log tail.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.scheduler.reports.ReportTargetItem;
import com.daltetra.dip.utils.SmartLogTail;
import com.daltetra.dip.warnings.WarningsContext;

public class DSSRunnableResult {
    public ResultType type;
    public ReportTargetItem data;
    public String label;
    public WarningsContext.SerializedThrowable error;
    public WarningsContext.SerializedThrowable failure;
    public SmartLogTail logTail;

    public enum ResultType {
        NONE,
        RESULT_TABLE,
        FILE,
        FOLDER_FILE,
        HTML,
        JSON_OBJECT,
        URL
    }
}
