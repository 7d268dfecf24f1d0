package com.daltetra.dss_gh.api.models.sync;

import java.util.ArrayList;
import java.util.List;

/** All the projects of a node; Govern deletes those it holds and that are not listed */
public class DSSProjectList {
    public String nodeId;
    public List<String> projectKeys = new ArrayList<>();
}
