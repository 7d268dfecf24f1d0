package com.daltetra.dss_gh.api.models.sync;

/** A project of a design or automation node, as synchronised to Govern */
public class DSSProject {
    public String nodeId;
    public String projectKey;
    public String name;
}
