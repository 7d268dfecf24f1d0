package com.daltetra.dip.scheduler.steps;

import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/** One step of a scenario: its type (a StepMeta type), id, name and type-specific params. */
public class Step {
    public String id;
    public String type;
    public String name;
    public JsonObject params = new JsonObject();

    /** The params read as the given class; null when the step has none. */
    public <T> T getParamsAs(Class<T> clazz) {
        return params == null ? null : JSON.parse(params, clazz);
    }
}
