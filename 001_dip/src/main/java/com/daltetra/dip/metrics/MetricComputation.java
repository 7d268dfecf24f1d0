package com.daltetra.dip.metrics;

/** One metric to compute, with its estimated cost. */
public class MetricComputation {
    public final Metric metric;
    public final double cost;

    public MetricComputation(Metric metric, double cost) {
        this.metric = metric;
        this.cost = cost;
    }
}
