package com.daltetra.dip.dataflow.exec.filter;

/**
 * A row filter of a recipe: a GREL formula, applied only when enabled; distinct also drops
 * duplicate rows.
 */
public class FilterDesc {
    public boolean enabled;
    public boolean distinct;
    public String expression;

    /** The comparison operators offered by filter UIs, each with the text that stands for it. */
    public enum FilterUiOperator {
        EQUALS_STRING("== [string]"),
        NOT_EQUALS_STRING("!= [string]"),
        IN_ANY_OF_STRING("in [string]"),
        IN_NONE_OF_STRING("not in [string]"),
        EQUALS_NUMBER("== [number]"),
        NOT_EQUALS_NUMBER("!= [number]"),
        GREATER_NUMBER("> [number]"),
        GREATER_OR_EQUAL_NUMBER(">= [number]"),
        LESS_NUMBER("< [number]"),
        LESS_OR_EQUAL_NUMBER("<= [number]"),
        IN_ANY_OF_NUMBER("in [number]"),
        IN_NONE_OF_NUMBER("not in [number]");

        private final String repr;

        FilterUiOperator(String repr) {
            this.repr = repr;
        }

        public String getRepr() {
            return repr;
        }
    }
}
