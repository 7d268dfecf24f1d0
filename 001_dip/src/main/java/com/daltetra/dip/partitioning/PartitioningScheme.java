package com.daltetra.dip.partitioning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The partitioning dimensions of a dataset, in order. */
public class PartitioningScheme {
    private final List<String> dimensionNames = new ArrayList<>();

    public PartitioningScheme(String... dimensionNames) {
        this.dimensionNames.addAll(Arrays.asList(dimensionNames));
    }

    public List<String> getDimensionNames() {
        return dimensionNames;
    }
}
