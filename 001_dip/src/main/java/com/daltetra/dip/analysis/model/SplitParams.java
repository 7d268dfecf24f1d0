package com.daltetra.dip.analysis.model;

/** How the train and test sets of a model are made. */
public class SplitParams {
    public enum TrainTestPolicy {
        /** one dataset, split randomly or by order */
        SPLIT_SINGLE_DATASET,
        /** train and test extracted from one dataset by filters */
        EXPLICIT_FILTERING_SINGLE_DATASET,
        /** train and test each from its own dataset */
        EXPLICIT_FILTERING_TWO_DATASETS,
        /** a dataset other than the task's, split */
        SPLIT_OTHER_DATASET
    }

    public TrainTestPolicy ttPolicy = TrainTestPolicy.SPLIT_SINGLE_DATASET;
    /** Share of the rows that go to the train set when splitting. */
    public double ssdTrainingRatio = 0.8;
}
