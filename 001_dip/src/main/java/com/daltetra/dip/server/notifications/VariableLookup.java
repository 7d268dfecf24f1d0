package com.daltetra.dip.server.notifications;

import java.util.LinkedHashMap;
import java.util.Map;

/** The variables a notification's message may use, by name. */
public class VariableLookup {
    public final Map<String, String> variables = new LinkedHashMap<>();

    public void addVariable(String name, String value) {
        variables.put(name, value);
    }
}
