package com.daltetra.dip.datasets;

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

    /** Every row of the dataset. */
    public static StreamableDatasetSelection full() {
        return new StreamableDatasetSelection();
    }
}
