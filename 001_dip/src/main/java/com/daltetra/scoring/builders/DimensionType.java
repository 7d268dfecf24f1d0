package com.daltetra.scoring.builders;

/** Kind of a partitioning dimension. */
public enum DimensionType {
    /** partitions named by a discrete value */
    DISCRETE,
    /** partitions named by a time period */
    TIME
}
