package com.daltetra.dip.dataflow.jobrunner;

/** The job the current thread works for (null: none). */
public class JobContext {
    private static final ThreadLocal<JobContext> current = new ThreadLocal<>();

    public String projectKey;
    public String jobId;

    public static JobContext getCurrentJobContext() {
        return current.get();
    }

    public static void setCurrentJobContext(JobContext context) {
        current.set(context);
    }
}
