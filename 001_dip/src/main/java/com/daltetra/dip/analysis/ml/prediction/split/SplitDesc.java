package com.daltetra.dip.analysis.ml.prediction.split;

import com.daltetra.dip.analysis.model.SplitParams;
import com.daltetra.dip.analysis.model.clustering.ClusteringMLTask;
import com.daltetra.dip.coremodel.Schema;

/**
 * A split made for training: its files (paths relative to the split folder), their format, schema
 * and row counts. Clustering has only the full set; prediction has train and test sets.
 */
public class SplitDesc {
    /** Points a session to the split it trains on. */
    public static class SplitRef {
        public String splitInstanceId;

        public SplitRef(String splitInstanceId) {
            this.splitInstanceId = splitInstanceId;
        }
    }

    public String instanceId;
    public String format;
    public long generationDate;
    /** How a clustering sample was drawn. */
    public ClusteringMLTask.ClusterSampling cparams;
    /** How a prediction's train and test sets were made. */
    public SplitParams params;
    public Schema schema;
    public String fullPath;
    public long fullRows;
    public String trainPath;
    public long trainRows;
    public String testPath;
    public long testRows;
}
