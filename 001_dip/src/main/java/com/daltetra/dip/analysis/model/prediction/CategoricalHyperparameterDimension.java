/*
 * Holds the choices of one categorical hyperparameter, each with an enabled flag, and counts how
 * many are enabled.
 */
package com.daltetra.dip.analysis.model.prediction;

import java.util.Map;
import java.util.TreeMap;

public class CategoricalHyperparameterDimension {
    public Map<String, CategoricalHyperparameterValue> values = new TreeMap<>();

    CategoricalHyperparameterDimension() {
    }

    /**
     * Only values equal to the default start enabled. For example, create("a", "a", "b") enables a
     * and disables b, so getLength returns 1; note that create takes the default first.
     */
    CategoricalHyperparameterDimension(String[] values, String defaultValue) {
        for (String v : values) {
            this.values.put(v, new CategoricalHyperparameterValue(v.equals(defaultValue)));
        }
    }

    public static CategoricalHyperparameterDimension create(String defaultValue, String... values) {
        return new CategoricalHyperparameterDimension(values, defaultValue);
    }

    /**
     * Replaces any existing entry with the same key and returns this so calls can be chained.
     */
    public CategoricalHyperparameterDimension withValue(String value, boolean enabled) {
        values.put(value, new CategoricalHyperparameterValue(enabled));
        return this;
    }

    public int getLength() {
        int length = 0;
        for (CategoricalHyperparameterValue value : values.values()) {
            if (value.enabled) {
                length++;
            }
        }
        return length;
    }
}
