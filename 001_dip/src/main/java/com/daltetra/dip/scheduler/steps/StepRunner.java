package com.daltetra.dip.scheduler.steps;

import com.daltetra.dip.scheduler.reports.ReportItem;

/** Runs one step of a scenario run, recording its outcome in the step's report item. */
public interface StepRunner {
    void run(StepRun stepRun, ReportItem.StepDone stepReportItem) throws Exception;
}
