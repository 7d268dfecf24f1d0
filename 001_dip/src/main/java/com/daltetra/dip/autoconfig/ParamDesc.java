package com.daltetra.dip.autoconfig;

import com.google.gson.JsonElement;

/**
 * One parameter a plug-in component declares in its descriptor ({@code "params": [...]}): its
 * name (the key in the component's configuration), type, label and default value.
 */
public class ParamDesc {
    public String name;
    public String type;
    public String label;
    public String description;
    public boolean mandatory;
    /** Set in a configuration that lacks the parameter; null: none */
    public JsonElement defaultValue;
}
