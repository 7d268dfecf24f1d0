package com.daltetra.dip.analysis.model;

/** A machine-learning task of a visual analysis. */
public class MLTask {
    public enum MLTaskType {
        PREDICTION,
        CLUSTERING
    }
}
