package com.daltetra.dip.partitioning;

import java.util.ArrayList;
import java.util.List;

/** Partitions from their written form. */
public class PartitionFactory {
    private PartitionFactory() {
    }

    /**
     * A spec is one or more partition ids separated by ','; an id gives the values of the
     * dimensions in the scheme's order, separated by '|'.
     */
    public static List<Partition> fromPartitionSpec(PartitioningScheme scheme, String spec) {
        List<String> names = scheme.getDimensionNames();
        List<Partition> ret = new ArrayList<>();
        for (String id : spec.split(",")) {
            String[] values = id.trim().split("\\|", -1);
            if (values.length != names.size()) {
                throw new IllegalArgumentException("Partition id " + id + " does not give the " + names.size() + " dimension(s) " + names);
            }
            Partition p = new Partition(scheme);
            for (int i = 0; i < values.length; i++) {
                p.setDimensionValue(names.get(i), scheme.getDimension(names.get(i)).getValueFromId(values[i]));
            }
            ret.add(p);
        }
        return ret;
    }
}
