package com.daltetra.dip.analysis.model.prediction;

/** Modeling settings of a tabular prediction task: the hyperparameter search. */
public class PredictionModelingParams {
    /** How the hyperparameter space is searched. */
    public static class GridSearchParams {
        /** In order of increasing capability. */
        public enum Strategy {
            GRID,
            RANDOM,
            BAYESIAN
        }

        public Strategy strategy = Strategy.GRID;
        /** For GRID: the most grid points tried; 0 or less tries them all. */
        public int nIter;
        /** For the other strategies: the number of points tried. */
        public int nIterRandom = 10;
    }

    /** The hyperparameter dimensions of one algorithm. */
    public interface HyperparametersSpace {
    }

    public GridSearchParams gridSearchParams = new GridSearchParams();
}
