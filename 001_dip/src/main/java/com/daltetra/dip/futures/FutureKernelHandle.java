package com.daltetra.dip.futures;

/** A kernel lent by an IFutureKernelsManager to run one future, given back by release. */
public class FutureKernelHandle {
    /** MD5 of the recipe generation the kernel was started for */
    public String recipeGenerationMD5;
}
