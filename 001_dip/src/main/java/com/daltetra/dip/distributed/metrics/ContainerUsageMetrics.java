package com.daltetra.dip.distributed.metrics;

/** Resources used by the container (or local process) that runs a job. */
public class ContainerUsageMetrics {
    public long cpuTimeMs;
    public long peakMemoryBytes;
}
