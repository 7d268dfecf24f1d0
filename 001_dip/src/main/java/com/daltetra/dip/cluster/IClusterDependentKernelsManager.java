package com.daltetra.dip.cluster;

/**
 * Keeps the kernels started for clusters: one kernel per distinct set of the settings it depends on.
 */
public interface IClusterDependentKernelsManager<T> {
    /** Names the kind of kernel, e.g. "scala" */
    String getPrefix();

    /** The kernel for these settings, made on first use and shared by every caller with the same settings. */
    T getKernel(ClusterSettings clusterSettings);
}
