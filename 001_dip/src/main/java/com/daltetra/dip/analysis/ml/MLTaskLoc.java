package com.daltetra.dip.analysis.ml;

/** Where an ML task is: its project, its analysis and its own id. */
public class MLTaskLoc {
    public final String projectKey;
    public final String analysisId;
    public final String mlTaskId;

    public MLTaskLoc(String projectKey, String analysisId, String mlTaskId) {
        this.projectKey = projectKey;
        this.analysisId = analysisId;
        this.mlTaskId = mlTaskId;
    }

    @Override
    public String toString() {
        return projectKey + "." + analysisId + "." + mlTaskId;
    }
}
