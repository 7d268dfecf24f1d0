package com.daltetra.dip.scheduler.reports;

import com.daltetra.dip.server.notifications.VariableLookup;

/** Reduces the report items of a run to variables for the report's messages. */
public interface DistillationUnit {
    void handle(ReportItem item);

    void getResult(VariableLookup lookup);
}
