package com.daltetra.dip.partitioning;

import java.util.LinkedHashMap;
import java.util.Map;

/** One partition: a value for some or all of the scheme's dimensions. */
public class Partition {
    private final PartitioningScheme scheme;
    private final Map<String, DimensionValue> dimensionValues = new LinkedHashMap<>();

    public Partition(PartitioningScheme scheme) {
        this.scheme = scheme;
    }

    public PartitioningScheme getScheme() {
        return scheme;
    }

    public Map<String, DimensionValue> getDimensionValues() {
        return dimensionValues;
    }

    public void setDimensionValue(String name, DimensionValue value) {
        dimensionValues.put(name, value);
    }

    /** Whether every dimension of the scheme has a value. */
    public boolean isComplete() {
        return dimensionValues.keySet().containsAll(scheme.getDimensionNames());
    }

    /** The value identifiers in the scheme's dimension order, joined with "|". */
    public String id() {
        StringBuilder sb = new StringBuilder();
        for (String name : scheme.getDimensionNames()) {
            DimensionValue v = dimensionValues.get(name);
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(v == null ? "" : v.id());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return id();
    }
}
