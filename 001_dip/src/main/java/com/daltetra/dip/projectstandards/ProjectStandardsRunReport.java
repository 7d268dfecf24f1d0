package com.daltetra.dip.projectstandards;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of one run of the checks on a project.
 */
public class ProjectStandardsRunReport {
    public String projectKey;
    /** ISO-8601 instant */
    public String startTime;
    /** Name of the scope the checks came from; null when they were given explicitly */
    public String scope;
    /** Login of the user who asked for the run */
    public String requester;
    /** Filled when the report is read */
    public String requesterDisplayName;
    /** By check id */
    public Map<String, ProjectStandardsCheckRunInfo> bundleChecksRunInfo = new HashMap<>();
    public long totalDurationMs;

    public ProjectStandardsRunReport(String projectKey) {
        this.projectKey = projectKey;
    }
}
