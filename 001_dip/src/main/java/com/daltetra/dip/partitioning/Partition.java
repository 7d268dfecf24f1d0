package com.daltetra.dip.partitioning;

/**
 * One partition of a partitioned object, named by its id (the dimension values joined by "|").
 */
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
        return id;
    }
}
