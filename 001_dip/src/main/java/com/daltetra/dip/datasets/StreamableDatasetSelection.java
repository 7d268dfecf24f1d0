package com.daltetra.dip.datasets;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.security.AuthCtx;

import java.util.ArrayList;
import java.util.List;

/** Which rows of a dataset a stream reads: all of them, or a sample. */
public class StreamableDatasetSelection {
    public enum SamplingMethod {
        FULL,
        HEAD_SEQUENTIAL,
        RANDOM_FIXED_NB
    }

    public SamplingMethod samplingMethod = SamplingMethod.FULL;
    /** Row limit of the sampling methods other than FULL. */
    public long maxRecords = -1;
    /** Partition specs to read; null or empty: no partition chosen */
    public List<String> selectedPartitions;

    /** The chosen partition specs. */
    public List<String> getPartitionIds(AuthCtx authCtx, Dataset dataset) {
        return selectedPartitions == null ? new ArrayList<>() : selectedPartitions;
    }

    /** Every row of the dataset. */
    public static StreamableDatasetSelection full() {
        return new StreamableDatasetSelection();
    }
}
