package com.daltetra.dip.variables;

import java.util.LinkedHashMap;
import java.util.Map;

/** The variables visible to code running in a project, by name, as text. */
public class VariablesContext {
    private final Map<String, String> variables = new LinkedHashMap<>();

    public VariablesContext(Map<String, String> variables) {
        this.variables.putAll(variables);
    }

    public Map<String, String> getAllVariables() {
        return variables;
    }
}
