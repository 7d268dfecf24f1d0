package com.daltetra.dip.cluster;

/** Starts and keeps the kernels of one kind (prefix) that depend on a cluster's settings. */
public interface IClusterDependentKernelsManager<H extends ClusterDependentKernelHandle> {
    String getPrefix();

    /** The running kernel for these settings, started if needed; its reference count is incremented. */
    H getOrStartKernel(ClusterSettings clusterSettings) throws Exception;

    /** A kernel this manager started has come up and listens on this port. */
    void onKernelRegister(String kernelId, int port);
}
