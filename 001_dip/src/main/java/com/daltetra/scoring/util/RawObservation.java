package com.daltetra.scoring.util;

import java.util.HashMap;
import java.util.Map;

/** One observation sent for scoring: feature values by feature name. */
public class RawObservation {
    private final Map<String, Object> values;

    public RawObservation(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public Map<String, Object> toMap() {
        return new HashMap<>(values);
    }

    public boolean contains(String name) {
        return values.containsKey(name);
    }

    public Object get(String name) {
        return values.get(name);
    }

    /** A number as a double; null, a missing feature or a non-numeric text give NaN. */
    public double getAsDoubleOrNaN(String name) {
        Object o = values.get(name);
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
