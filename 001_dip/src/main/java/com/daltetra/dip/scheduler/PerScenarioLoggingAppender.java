/*
 * Log4j appender that copies each formatted log event into the per-run log files found through the
 * shared ScenarioRunContext: the scenario run log, the step run log, and the job and activity
 * logs. Events from ignored loggers are dropped before formatting. The text is built once and then
 * written to each target in turn. Each target has its own try block, so an I/O failure for one is
 * printed to standard output and does not stop the others.
 */
package com.daltetra.dip.scheduler;

import com.daltetra.dip.dataflow.utils.FlowJobUtils;
import com.daltetra.dip.scheduler.scenarios.ScenarioRun;
import com.daltetra.dip.scheduler.scenarios.ScenarioRunContext;
import com.daltetra.dip.scheduler.steps.StepRun;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class PerScenarioLoggingAppender extends AppenderSkeleton {
    private final ScenarioRunContext scenarioRunContext;
    /**
     * Events from these logger names are never copied into the per-run logs.
     */
    private static final Set<String> ignoredLoggers = Sets.newHashSet("dku.jobs.state.dump");

    public PerScenarioLoggingAppender(ScenarioRunContext scenarioRunContext) {
        this.scenarioRunContext = scenarioRunContext;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean requiresLayout() {
        // append formats through the layout field directly, so a layout must be configured on this
        // appender.
        return true;
    }

    @Override
    protected void append(LoggingEvent event) {
        if (ignoredLoggers.contains(event.getLoggerName())) return;

        String data = layout.format(event);

        // When the layout does not render throwables itself, the stack trace lines are appended
        // here, each followed by the line separator, so the per-run logs still contain them.
        if (layout.ignoresThrowable()) {
            String[] throwableLines = event.getThrowableStrRep();
            if (throwableLines != null) {
                StringBuilder dataBuilder = new StringBuilder(data);
                for (int i = 0; i < throwableLines.length; i++) {
                    dataBuilder.append(throwableLines[i]);
                    dataBuilder.append(Layout.LINE_SEP);
                }
                data = dataBuilder.toString();
            }
        }

        try {
            ScenarioRun scenarioRun = scenarioRunContext.getScenarioRun();
            if (scenarioRun != null) {
                File scenarioFile = ScenarioRunContext.getLog(scenarioRun);
                // Appends UTF-8 text to the end of the file instead of overwriting it.
                FileUtils.writeStringToFile(scenarioFile, data, "utf8", true);
            }

        } catch (IOException e) {
            System.out.println("Failed to log per-scenario run line: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            StepRun stepRun = scenarioRunContext.getStepRun();
            if (stepRun != null) {
                File stepFile = ScenarioRunContext.getLog(stepRun);
                FileUtils.writeStringToFile(stepFile, data, "utf8", true);
            }

        } catch (IOException e) {
            System.out.println("Failed to log per-step run line: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            ScenarioRunContext.ScenarioFromJobLoc jobLoc = scenarioRunContext.getJob();
            if (jobLoc != null) {
                File jobFile = FlowJobUtils.jobLogFile(false, jobLoc.projectKey, jobLoc.jobId);
                // Job and activity logs are appended to only if they already exist, unlike the
                // scenario and step logs.
                if (jobFile.exists()) {
                    FileUtils.writeStringToFile(jobFile, data, "utf8", true);
                }

                // The activity log sits in the job folder and is named after the activity id plus
                // ".log".
                File activityFile = DKUFileUtils.getWithin(FlowJobUtils.jobFolder(false, jobLoc.projectKey, jobLoc.jobId), jobLoc.activityId + ".log");
                if (activityFile.exists()) {
                    FileUtils.writeStringToFile(activityFile, data, "utf8", true);
                }
            }

        } catch (IOException e) {
            System.out.println("Failed to log per-scenario run line: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
