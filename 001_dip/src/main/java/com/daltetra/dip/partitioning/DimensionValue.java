package com.daltetra.dip.partitioning;

/** The value of one partitioning dimension, by its identifier. */
public class DimensionValue {
    private final String id;

    public DimensionValue(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
