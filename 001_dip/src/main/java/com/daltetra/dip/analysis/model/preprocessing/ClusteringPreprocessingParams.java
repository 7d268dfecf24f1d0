package com.daltetra.dip.analysis.model.preprocessing;

/** Preprocessing of a clustering task: the features, dimension reduction and outlier handling. */
public class ClusteringPreprocessingParams extends PreprocessingParams {
    public enum OutliersHandlingMethod {
        NONE,
        /** outliers are removed before clustering */
        DROP,
        /** outliers are grouped in a cluster of their own */
        CLUSTER
    }

    /** Outliers are the rows of mini-clusters smaller than min_n rows and min_cum_ratio of the rows. */
    public static class OutliersParams {
        public OutliersHandlingMethod method = OutliersHandlingMethod.NONE;
        public int min_n = 10;
        public double min_cum_ratio = 0.01;
    }

    public OutliersParams outliers = new OutliersParams();
}
