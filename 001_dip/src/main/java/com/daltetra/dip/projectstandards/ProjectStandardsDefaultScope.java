package com.daltetra.dip.projectstandards;

import com.daltetra.j2ts.annotations.UIModel;

/**
 * The scope of the projects that fit no custom scope.
 */
@UIModel
public class ProjectStandardsDefaultScope extends ProjectStandardsScope {
    public ProjectStandardsDefaultScope() {
        name = "Default";
        description = "Project Standards will only run these checks if the project matches no other scope.";
    }
}
