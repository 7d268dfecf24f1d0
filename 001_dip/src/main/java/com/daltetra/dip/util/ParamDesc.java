package com.daltetra.dip.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One setting of a built-in component (a file format, a processor), as the settings form shows it.
 * Plug-in components declare theirs with {@link com.daltetra.dip.autoconfig.ParamDesc}; a param of type
 * "autoconfig" holds those in {@link #params}.
 */
public class ParamDesc {
    public String name;
    public String type;
    public String label;
    public String description;
    public String tooltip;
    public Object defaultValue;
    /** For selects: the values and their labels, in the same order */
    public List<String> selectChoices;
    public List<String> selectChoicesLabels;
    /** For "autoconfig": the plug-in's own params */
    public List<com.daltetra.dip.autoconfig.ParamDesc> params;

    public ParamDesc(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /** A select among values, shown with labels (both arrays in the same order). */
    public static ParamDesc advancedSelect(String name, String label, String description, String[] values, String[] labels) {
        ParamDesc p = new ParamDesc(name, "advancedSelect");
        p.label = label;
        p.description = description;
        p.selectChoices = new ArrayList<>(Arrays.asList(values));
        p.selectChoicesLabels = new ArrayList<>(Arrays.asList(labels));
        return p;
    }

    public static ParamDesc booleanP(String name, String label) {
        ParamDesc p = new ParamDesc(name, "boolean");
        p.label = label;
        return p;
    }

    public ParamDesc withDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ParamDesc withTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }
}
