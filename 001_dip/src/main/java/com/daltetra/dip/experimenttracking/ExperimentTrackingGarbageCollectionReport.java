package com.daltetra.dip.experimenttracking;

/** What a garbage collection of a project's experiment tracking deleted. */
public class ExperimentTrackingGarbageCollectionReport {
    public int numberOfDeletedExperiments;
    public int numberOfDeletedRuns;
    public int numberOfDeletedModels;
}
