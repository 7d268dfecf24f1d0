/*
 * Describes a kind of standards check for the UI: its element type, label, description, owning
 * plugin, tags and parameter descriptions.
 */
package com.daltetra.dip.projectstandards;

import com.daltetra.dip.autoconfig.ParamDesc;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.ArrayList;
import java.util.List;

@UIModel
public class ProjectStandardsCheckSpecInfo {
    public String elementType;
    public String label;
    public String description;
    public String ownerPluginId;
    public List<String> tags = new ArrayList<>();
    public List<ParamDesc> parameters;
}
