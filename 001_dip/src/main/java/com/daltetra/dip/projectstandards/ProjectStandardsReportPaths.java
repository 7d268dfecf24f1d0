/*
 * Gives where the last project standards report of a project is kept:
 * project-standards/reports/<projectKey>/last-report.json, resolved through getWithin.
 */
package com.daltetra.dip.projectstandards;

import java.io.File;
import java.io.IOException;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.utils.DKUFileUtils;

/**
 * Where reports of project standards runs are kept: {@code DIP_HOME/project-standards/reports/<projectKey>/}.
 */
public class ProjectStandardsReportPaths {
    public static File lastReportFile(String projectKey) throws IOException {
        return DKUFileUtils.getWithin(ApplicationConfigurator.getFile("project-standards/reports"), projectKey + "/last-report.json");
    }
}
