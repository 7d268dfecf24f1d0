package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.Computation;

/** A computation over the values of one column. */
public abstract class UnivariateComputation extends Computation {
    public String column;
}
