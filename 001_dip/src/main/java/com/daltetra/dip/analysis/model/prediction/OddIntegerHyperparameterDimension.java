/*
 * An integer hyperparameter dimension that passes every argument unchanged to its parent and adds
 * no behavior of its own.
 */
package com.daltetra.dip.analysis.model.prediction;

public class OddIntegerHyperparameterDimension extends IntegerHyperparameterDimension {

    public OddIntegerHyperparameterDimension(Long limitMin, Long limitMax, Long min, Long max, NumericalHyperparameterDimension.Scaling scaling, Long... defaults) {
        super(limitMin, limitMax, min, max, scaling, defaults);
    }

}
