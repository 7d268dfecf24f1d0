package com.daltetra.dip.scheduler.scenarios;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.scheduler.steps.StepRun;

import java.io.File;

/**
 * What a scenario run is doing at the moment: the run, the step being run and the job that step started.
 * Run logs are under {@code scenarios/<projectKey>/<scenarioId>/<runId>/} of the data folder.
 */
public class ScenarioRunContext {
    /** The job (and activity) a step started. */
    public static class ScenarioFromJobLoc {
        public String projectKey;
        public String jobId;
        public String activityId;
    }

    public volatile ScenarioRun scenarioRun;
    public volatile StepRun stepRun;
    public volatile ScenarioFromJobLoc job;

    public ScenarioRun getScenarioRun() {
        return scenarioRun;
    }

    public StepRun getStepRun() {
        return stepRun;
    }

    public ScenarioFromJobLoc getJob() {
        return job;
    }

    private static File runFolder(ScenarioRun run) {
        Scenario sc = run.getScenario();
        return ApplicationConfigurator.getFile("scenarios", sc.projectKey, sc.id, run.runId);
    }

    public static File getLog(ScenarioRun run) {
        return new File(runFolder(run), "log.log");
    }

    public static File getLog(StepRun stepRun) {
        return new File(new File(runFolder(stepRun.getScenarioRun()), stepRun.runId), "log.log");
    }
}
