package com.daltetra.dip.partitioning;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * How an object is partitioned: its dimensions. No dimension means not partitioned.
 */
public class PartitioningScheme {
    public static class DimensionDesc {
        public String name;
        public String type;

        /** The value of this dimension with that identifier. */
        public DimensionValue getValueFromId(String id) {
            return new DimensionValue(id);
        }
    }

    public List<DimensionDesc> dimensions = new ArrayList<>();
    /** For file-based datasets, where each partition's files are, e.g. {@code /%{day}/.*} (see {@link FilePartitioner}) */
    public String filePathPattern;

    /** A scheme with these dimensions, in order (none: not partitioned). */
    public PartitioningScheme(String... dimensionNames) {
        for (String name : dimensionNames) {
            DimensionDesc d = new DimensionDesc();
            d.name = name;
            dimensions.add(d);
        }
    }

    public boolean isPartitioned() {
        return dimensions != null && !dimensions.isEmpty();
    }

    /** The dimension of that name, null when there is none. */
    public DimensionDesc getDimension(String name) {
        return dimensions.stream().filter(d -> d.name.equals(name)).findFirst().orElse(null);
    }

    public List<String> getDimensionNames() {
        return dimensions.stream().map(d -> d.name).collect(Collectors.toList());
    }
}
