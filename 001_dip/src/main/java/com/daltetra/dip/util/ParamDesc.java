package com.daltetra.dip.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.daltetra.dip.shaker.text.Labelled;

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
    public boolean mandatory;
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

    public ParamDesc(String name, String type, String label) {
        this(name, type);
        this.label = label;
    }

    /** A select among the constants of an enum; labels from {@link Labelled} where it is one. */
    public static ParamDesc advancedSelect(String name, String label, String description, Class<? extends Enum<?>> choices) {
        Enum<?>[] constants = choices.getEnumConstants();
        String[] values = new String[constants.length];
        String[] labels = new String[constants.length];
        for (int i = 0; i < constants.length; i++) {
            values[i] = constants[i].name();
            labels[i] = constants[i] instanceof Labelled l ? l.getLabel() : constants[i].name();
        }
        return advancedSelect(name, label, description, values, labels);
    }

    public ParamDesc mandatory() {
        mandatory = true;
        return this;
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
