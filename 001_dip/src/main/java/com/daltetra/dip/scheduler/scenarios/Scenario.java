package com.daltetra.dip.scheduler.scenarios;

import com.daltetra.dip.scheduler.steps.Step;

import java.util.ArrayList;
import java.util.List;

/** A scenario of a project: the steps it runs. */
public class Scenario {
    public String projectKey;
    public String id;
    public String name;
    public List<Step> steps = new ArrayList<>();

    public String getProjectKey() {
        return projectKey;
    }
}
