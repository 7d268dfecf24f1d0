/*
 * Links one run id to its scenario and to the user it runs as, and collects step outputs as steps
 * finish, keyed by step id.
 */
package com.daltetra.dip.scheduler.scenarios;

import com.daltetra.dip.scheduler.steps.StepRun;
import com.daltetra.dip.security.AuthCtx;

import java.util.LinkedHashMap;
import java.util.Map;

/** One run of a scenario, as a user; keeps each step run's output by step id. */
public class ScenarioRun {
    public final String runId;
    /**
     * A LinkedHashMap keeps outputs in the order steps first wrote them; a second write for the
     * same step id replaces the value in place.
     */
    public final Map<String, Object> stepRunOutputs = new LinkedHashMap<>();
    private final Scenario scenario;
    /**
     * Transient: left out of serialization, so a deserialized run has a null user.
     */
    private final transient AuthCtx runAsUser;

    public ScenarioRun(Scenario scenario, String runId, AuthCtx runAsUser) {
        this.scenario = scenario;
        this.runId = runId;
        this.runAsUser = runAsUser;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public AuthCtx getRunAsUser() {
        return runAsUser;
    }

    public ScenarioRun withStepRunOutput(StepRun stepRun, Object output) {
        // Keyed by the step's id, not the step run's id, so two runs of the same step keep only
        // the last output.
        stepRunOutputs.put(stepRun.step.id, output);
        return this;
    }
}
