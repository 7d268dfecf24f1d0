/*
 * Keeps the step types in a static map filled by the static block; register replaces any meta of
 * the same type, and get throws for a type not registered.
 */
package com.daltetra.dip.scheduler.steps;

import java.util.LinkedHashMap;
import java.util.Map;

/** The scenario step types, by type name. */
public class StepRegistry {
    /**
     * Insertion order is kept; every access goes through the synchronized methods.
     */
    private static final Map<String, StepMeta> metas = new LinkedHashMap<>();

    static {
        register(ExecuteSQLStepRunner.META);
    }

    public static synchronized void register(StepMeta meta) {
        metas.put(meta.getType(), meta);
    }

    public static synchronized StepMeta get(String type) {
        StepMeta meta = metas.get(type);
        if (meta == null) {
            throw new IllegalArgumentException("Unknown step type: " + type);
        }
        return meta;
    }
}
