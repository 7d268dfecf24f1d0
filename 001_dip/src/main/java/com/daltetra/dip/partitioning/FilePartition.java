package com.daltetra.dip.partitioning;

import com.daltetra.dip.fs.FSPath;

import java.util.ArrayList;
import java.util.List;

/** A partition found in a file listing, with the files that belong to it. */
public class FilePartition extends Partition {
    public final List<FSPath> files = new ArrayList<>();

    public FilePartition(PartitioningScheme scheme) {
        super(scheme);
    }
}
