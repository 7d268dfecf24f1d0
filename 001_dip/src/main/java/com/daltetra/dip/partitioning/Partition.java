package com.daltetra.dip.partitioning;

/** One partition of a dataset, named by its identifier (e.g. "2024-01-01|FR"). */
public class Partition {
    private final String id;

    public Partition(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return id();
    }
}
