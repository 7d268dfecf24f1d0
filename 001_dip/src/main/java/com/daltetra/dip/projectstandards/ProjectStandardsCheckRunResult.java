/*
 * Outcome of one project standards check run: a status, an optional severity, a message and
 * optional JSON details, plus a factory for error results and a severity range test.
 */
package com.daltetra.dip.projectstandards;

import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringEscapeUtils;

public class ProjectStandardsCheckRunResult {
    public ProjectStandardsCheckRunStatus status;
    @Nullable
    public Integer severity;
    public String message;
    @Nullable
    JsonObject details;

    /**
     * This private no-arg constructor can be used by reflection-based deserialisers but not by
     * other classes.
     */
    private ProjectStandardsCheckRunResult() {
    }

    public ProjectStandardsCheckRunResult(ProjectStandardsCheckRunStatus status, @Nullable Integer severity, String message, @Nullable JsonObject details) {
        this.status = status;
        this.severity = severity;
        this.message = message;
        this.details = details;
    }

    public static ProjectStandardsCheckRunResult createErrorResult(String message, @Nullable JsonObject details) {
        // Only the message is HTML-escaped, e.g. "<b>" becomes "&lt;b&gt;"; details are stored
        // unescaped and severity is left null.
        message = StringEscapeUtils.escapeHtml(message);
        return new ProjectStandardsCheckRunResult(ProjectStandardsCheckRunStatus.RUN_ERROR, null, message, details);
    }

    /**
     * Only successful runs need a severity, so any other status returns false; a success needs a
     * value from 0 to 5 inclusive, e.g. 5 passes while 6 or null fails.
     */
    public boolean hasInvalidSeverity() {
        if (status != ProjectStandardsCheckRunStatus.RUN_SUCCESS) {
            return false;
        }
        return severity == null ||
                severity < 0 ||
                severity > 5;
    }

    @Override
    public String toString() {
        return "ProjectStandardsCheckRunResult{" +
                "status=" + status +
                ", severity=" + severity +
                ", message='" + message + '\'' +
                ", details=" + details +
                '}';
    }

    public enum ProjectStandardsCheckRunStatus {
        RUN_SUCCESS,
        RUN_ERROR,
        NOT_APPLICABLE
    }
}
