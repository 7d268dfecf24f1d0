package com.daltetra.dip.analysis.model.prediction;

import com.google.gson.JsonObject;

import java.util.List;

public class PredictionModelIntrinsicPerf {
    public VariablesImportance rawImportance;
    public Coefficients lmCoefficients;
    public LearningCurve learningCurve;
    /**
     * Row, column and special-feature counts are int, while memory is a long.
     */
    public int modelInputNRows;
    public int modelInputNCols;
    public int modelInputNSpecialFeatures;
    public boolean modelInputIsSparse;
    public long modelInputMemory;
    public boolean usedGridSearch;
    public double gridBestScore;
    public int gridSize;
    public List<GridCell> gridCells;
    public List<PartialDependenceData> partialDependencies;

    public PredictionModelIntrinsicPerf() {

    }

    public static class VariablesImportance {
        public String unavailableReason; // no need for top-level field, if this
        // is not null,
        // no field will be present that could be
        // used to
        // display something
        public String[] variables;
        public double[] importances;
    }

    public static class Coefficients {
        public String unavailableReason; // no need for top-level field, if this
        // is not null,
        // no field will be present that could be
        // used to
        // display something
        public String[] variables;
        public double[] coefs;
        public double[] rescaledCoefs;
        public double[] stderr;
        public double[] rescaledStderr;
        public double[] tstat;
        public double[] pvalue;
        public double interceptCoef;
        public double interceptStderr;
        public double interceptTstat;
        public double interceptPvalue;
        public double rescaledInterceptCoef;
        public double rescaledInterceptStderr;
        public double rescaledInterceptTstat;
        public double rescaledInterceptPvalue;
    }

    /**
     * The class and its fields are package-private, so only this package fills them.
     */
    static class LearningCurve {
        double trainScoreMean[];
        double trainScoreStd[];
        double cvScoreMean[];
        double cvScoreStd[];
        int samples[];
    }

    public static class GridCell {
        public JsonObject params;
        public Double score; // score on last fold in case of cross validation,
        // test score in case of train/test split
        public Double scoreStd; // only used in case of cross validation
        /**
         * Fit and score times come with standard deviations, like score does.
         */
        public double fitTime;
        public double fitTimeStd;
        public double scoreTime;
        public double scoreTimeStd;
    }

    public static class PartialDependenceData {
        public String feature;
        public double[] featureBins;
        public String[] categories;
        public double[][] data;
        public boolean isDate;
        public boolean computedPostTraining; // If true, it has been computed
                                             // after a target change
        public float[] distribution;
        /**
         * Defaults to an empty array rather than null, so readers need no null check.
         */
        public String[] unrepresentedModalities = {};
        /**
         * Also defaults to an empty array rather than null.
         */
        public int[] indicesToDrop = {};
        public int nbRecords;
        public boolean onSample;
        /**
         * Fixed default seed, so repeated runs on the same data draw the same sample unless it is
         * overwritten.
         */
        public int randomState = 1337;
    }
}
