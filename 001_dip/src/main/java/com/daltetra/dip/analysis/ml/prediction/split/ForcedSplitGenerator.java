package com.daltetra.dip.analysis.ml.prediction.split;

/** Makes a split's files in a given folder, and describes them. */
public interface ForcedSplitGenerator {
    SplitDesc compute() throws Exception;
}
