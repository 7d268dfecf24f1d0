package com.daltetra.dip.util;

import com.daltetra.dip.shaker.text.Labelled;

/**
 * One parameter of a form: its name, type, label and, for a select, its choices.
 */
public class ParamDesc {
    public String name;
    public String type;
    public String label;
    public String description;
    public boolean mandatory;
    public String[] selectChoices;
    public String[] selectChoicesLabels;
    public Object defaultValue;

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
        ParamDesc p = new ParamDesc(name, "SELECT", label);
        p.description = description;
        Enum<?>[] constants = choices.getEnumConstants();
        p.selectChoices = new String[constants.length];
        p.selectChoicesLabels = new String[constants.length];
        for (int i = 0; i < constants.length; i++) {
            p.selectChoices[i] = constants[i].name();
            p.selectChoicesLabels[i] = constants[i] instanceof Labelled l ? l.getLabel() : constants[i].name();
        }
        return p;
    }

    public ParamDesc mandatory() {
        mandatory = true;
        return this;
    }

    public ParamDesc withDefaultValue(Object value) {
        defaultValue = value;
        return this;
    }
}
