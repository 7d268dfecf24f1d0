package com.daltetra.dip.autoconfig;

import com.google.gson.JsonElement;

/**
 * One setting that a plug-in component declares in its descriptor ("params" of format.json etc.).
 */
public class ParamDesc {
    public String name;
    public String type;
    public String label;
    public String description;
    public boolean mandatory;
    /** Used when the user's config has no value for the param */
    public JsonElement defaultValue;
}
