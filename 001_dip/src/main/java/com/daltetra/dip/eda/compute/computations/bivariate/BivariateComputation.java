package com.daltetra.dip.eda.compute.computations.bivariate;

import com.daltetra.dip.eda.compute.computations.Computation;

/** A computation over the rows where both columns hold a number. */
public abstract class BivariateComputation extends Computation {
    public String xColumn;
    public String yColumn;
}
