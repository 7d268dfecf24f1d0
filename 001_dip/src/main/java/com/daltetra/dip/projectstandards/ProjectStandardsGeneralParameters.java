package com.daltetra.dip.projectstandards;

import com.daltetra.j2ts.annotations.UIModel;

/**
 * Fields added to the top level of {@link ProjectStandardsConfiguration} to
 * be able to hold any general parameter needed for the project standards feature.
 */
@UIModel
public class ProjectStandardsGeneralParameters {
    /**
     * Whether users can skip project standards checks.
     */
    public boolean canSkipProjectStandardsChecks;
    /**
     * Check execution timeout in minutes. A new instance starts at 30.
     */
    public int executionTimeoutMinutes = 30;
}
