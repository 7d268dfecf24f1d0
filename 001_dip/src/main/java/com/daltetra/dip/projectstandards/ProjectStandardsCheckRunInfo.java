/*
 * Records one check run: the check, its expanded parameters, outcome and duration in milliseconds.
 */
package com.daltetra.dip.projectstandards;

import com.google.gson.JsonObject;

public class ProjectStandardsCheckRunInfo {
    public ProjectStandardsCheckRunResult result;

    public ProjectStandardsCheck check;
    public JsonObject expandedCheckParams;
    public long durationMs;
}
