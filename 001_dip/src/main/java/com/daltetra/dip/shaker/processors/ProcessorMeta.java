package com.daltetra.dip.shaker.processors;

import com.daltetra.dip.shaker.model.StepParams;
import com.daltetra.dip.shaker.server.ProcessorDesc;

import java.util.Set;

/**
 * Describes a shaker processor type: its name, place in the library, help, parameter class and
 * form, and builds a processor from parameters.
 */
public abstract class ProcessorMeta<P, S extends StepParams> {
    public abstract String getName();

    public abstract Category getCategory();

    public abstract Set<ProcessorTag> getTags();

    public abstract String getHelp();

    public abstract Class<S> stepParamClass();

    public abstract ProcessorDesc describe();

    public abstract P build(S params) throws Exception;

    /** The verb that names what the step does in the step list, e.g. "Geocode". */
    protected String actionVerb(String verb) {
        return verb;
    }
}
