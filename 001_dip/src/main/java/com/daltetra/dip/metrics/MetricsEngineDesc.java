package com.daltetra.dip.metrics;

import java.util.Objects;

/** An engine that computes metrics (e.g. "SQL"), by type, with its display name. */
public class MetricsEngineDesc {
    private final String type;
    public final String displayName;

    public MetricsEngineDesc(String type, String displayName) {
        this.type = type;
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    /** Descriptions of the same type and display name are the same engine. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MetricsEngineDesc && type.equals(((MetricsEngineDesc) o).type)
                && Objects.equals(displayName, ((MetricsEngineDesc) o).displayName);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
