package com.daltetra.dip.shaker.server;

import com.daltetra.dip.util.ParamDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of a processor in the UI: its parameters and how it is shown in the library.
 */
public class ProcessorDesc {
    public String name;
    public String actionVerb;
    public List<ParamDesc> params = new ArrayList<>();
    public boolean deprecated;
    public String replacementDocLink;
    public String replacementName;
    public boolean displayInLibrary = true;

    /** A processor shown with the generic parameter form. */
    public static ProcessorDesc withGenericForm(String name, String actionVerb) {
        ProcessorDesc d = new ProcessorDesc();
        d.name = name;
        d.actionVerb = actionVerb;
        return d;
    }

    public ProcessorDesc withParam(ParamDesc param) {
        params.add(param);
        return this;
    }

    /** A mandatory, non-empty column parameter. */
    public ProcessorDesc withMNEColParam(String name, String label) {
        return withParam(new ParamDesc(name, "COLUMN", label).mandatory());
    }

    /** A mandatory, non-empty string parameter. */
    public ProcessorDesc withMNESParam(String name, String label) {
        return withParam(new ParamDesc(name, "STRING", label).mandatory());
    }

    public ProcessorDesc deprecate() {
        deprecated = true;
        return this;
    }

    public ProcessorDesc withReplacementDocLink(String link) {
        replacementDocLink = link;
        return this;
    }

    public ProcessorDesc withReplacementName(String name) {
        replacementName = name;
        return this;
    }

    public ProcessorDesc doNotDisplayInLibrary() {
        displayInLibrary = false;
        return this;
    }
}
