package com.daltetra.dip.dataflow.utils;

import com.daltetra.dip.ApplicationConfigurator;

import java.io.File;

/** Where jobs keep their files: {@code jobs/<projectKey>/<jobId>/} of the data folder (continuous activities under {@code continuous-activities/}). */
public class FlowJobUtils {
    public static File jobFolder(boolean continuous, String projectKey, String jobId) {
        return ApplicationConfigurator.getFile(continuous ? "continuous-activities" : "jobs", projectKey, jobId);
    }

    /** The job's main log. */
    public static File jobLogFile(boolean continuous, String projectKey, String jobId) {
        return new File(jobFolder(continuous, projectKey, jobId), "output.log");
    }
}
