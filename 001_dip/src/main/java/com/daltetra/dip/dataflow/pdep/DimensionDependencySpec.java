package com.daltetra.dip.dataflow.pdep;

/**
 * How a partition dimension of a recipe's output depends on one of its input: the input ref, the
 * output dimension and the function mapping one to the other (e.g. "equals", "all_available").
 */
public class DimensionDependencySpec {
    public String inputRef;
    public String outputDimension;
    public String func;
}
