package com.daltetra.dip.analysis.model.core;

/** Result of one custom metric; subclasses hold the values or the error. */
public abstract class CustomMetricResult {
    public String metric;
    public boolean didSucceed;
}
