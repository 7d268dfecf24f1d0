package com.daltetra.dip.dataflow.exec.filter;

/**
 * A row filter of a recipe: a GREL formula, applied only when enabled; distinct also drops
 * duplicate rows.
 */
public class FilterDesc {
    public boolean enabled;
    public boolean distinct;
    public String expression;
}
