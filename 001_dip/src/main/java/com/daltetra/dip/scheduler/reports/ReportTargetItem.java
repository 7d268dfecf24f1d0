package com.daltetra.dip.scheduler.reports;

/** The object a report item is about (a dataset, a job, a result table...). */
public abstract class ReportTargetItem {
}
