package com.daltetra.dip.analysis.model;

/** Performance results that give their metrics by name. */
public interface MetricMapProvider {
}
