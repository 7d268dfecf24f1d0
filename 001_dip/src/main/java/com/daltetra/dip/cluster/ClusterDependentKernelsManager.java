package com.daltetra.dip.cluster;

import com.daltetra.dip.utils.DKULogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the managers of cluster-dependent kernels. The subclass turns the cluster settings into a
 * key; settings with the same key share one kernel. Kernel ids are numbered in order of creation.
 */
public abstract class ClusterDependentKernelsManager<T> implements IClusterDependentKernelsManager<T> {
    private final Map<String, T> kernelsByKey = new HashMap<>();
    private int lastKernelId = 0;

    protected abstract T instantiateKernel(String kernelId, String key);

    protected abstract String getKey(ClusterSettings clusterSettings);

    @Override
    public synchronized T getKernel(ClusterSettings clusterSettings) {
        String key = getKey(clusterSettings);
        T kernel = kernelsByKey.get(key);
        if (kernel == null) {
            String kernelId = String.valueOf(++lastKernelId);
            logger.info("New " + getPrefix() + " kernel " + kernelId + " for key " + key);
            kernel = instantiateKernel(kernelId, key);
            kernelsByKey.put(key, kernel);
        }
        return kernel;
    }

    protected static DKULogger logger = DKULogger.getLogger("dku.kernels.cluster_dependent");
}
