package com.daltetra.dip.analysis.model.prediction;

/** An integer hyperparameter; its explicit values start as the defaults, its range as [min, max]. */
public class IntegerHyperparameterDimension extends NumericalHyperparameterDimension<Long> {

    public IntegerHyperparameterDimension(Long limitMin, Long limitMax, Long min, Long max, Scaling scaling, Long... defaults) {
        this.limit.min = limitMin;
        this.limit.max = limitMax;
        this.range.min = min;
        this.range.max = max;
        this.range.scaling = scaling;
        this.range.nbValues = 3;
        this.values = defaults;
    }
}
