package com.daltetra.dss_gh.api.models;

/** What a Govern node answers about itself */
public class GovernInstanceStatus {
    public String version;
    public String nodeId;
}
