package com.daltetra.dip;

import com.codahale.metrics.MetricRegistry;

/** The metrics of the backend (meters, counters, timers), in one registry that reporters send out. */
public class DSSMetrics {
    private static final MetricRegistry REGISTRY = new MetricRegistry();

    public static MetricRegistry registry() {
        return REGISTRY;
    }
}
