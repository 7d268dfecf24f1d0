package com.daltetra.dip.projectstandards.component;

import java.util.ArrayList;
import java.util.List;

import com.daltetra.dip.autoconfig.ParamDesc;

/**
 * The descriptor of a check spec in a plug-in
 * ({@code python-project-standards-checks/<id>/project_standards_check_spec.json}).
 */
public class PythonPluginProjectStandardsCheckSpecDesc {
    public Meta meta = new Meta();
    /** The parameters each check made from the spec has */
    public List<ParamDesc> params = new ArrayList<>();

    public static class Meta {
        public String label;
        public String description;
        public List<String> tags = new ArrayList<>();
    }
}
