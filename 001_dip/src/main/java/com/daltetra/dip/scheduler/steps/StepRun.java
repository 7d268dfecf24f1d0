package com.daltetra.dip.scheduler.steps;

import com.daltetra.dip.scheduler.scenarios.ScenarioRun;

/** The run of one step within a scenario run; payload is what the step produced. */
public class StepRun {
    public final String runId;
    public final Step step;
    public Object payload;
    private final transient ScenarioRun scenarioRun;

    public StepRun(ScenarioRun scenarioRun, Step step, String runId) {
        this.scenarioRun = scenarioRun;
        this.step = step;
        this.runId = runId;
    }

    public ScenarioRun getScenarioRun() {
        return scenarioRun;
    }
}
