package com.daltetra.dip.cluster;

import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.utils.DKULogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one kernel per key (computed from the cluster settings): a kernel is started, with a new
 * random id, the first time its key is asked for, and reused while its process runs. A started
 * kernel registers its port back ({@link #onKernelRegister}) through the intercom endpoint.
 */
public abstract class ClusterDependentKernelsManager<H extends ClusterDependentKernelHandle> implements IClusterDependentKernelsManager<H> {
    protected static DKULogger logger = DKULogger.getLogger("dku.kernels.cluster_dependent.manager");

    private final Map<String, H> kernelsByKey = new ConcurrentHashMap<>();
    private final Map<String, H> kernelsById = new ConcurrentHashMap<>();

    protected abstract H instantiateKernel(String kernelId, String key);

    protected abstract String getKey(ClusterSettings clusterSettings);

    @Override
    public synchronized H getOrStartKernel(ClusterSettings clusterSettings) throws Exception {
        String key = getKey(clusterSettings);
        H kernel = kernelsByKey.get(key);
        if (kernel == null || !kernel.isAlive()) {
            if (kernel != null) kernelsById.remove(kernel.getKernelId());
            kernel = instantiateKernel(SecretKeyGenerator.generateSmall(), key);
            kernelsById.put(kernel.getKernelId(), kernel);
            kernelsByKey.put(key, kernel);
            try {
                kernel.start(clusterSettings);
            } catch (Throwable e) {
                kernelsByKey.remove(key);
                kernelsById.remove(kernel.getKernelId());
                kernel.kill();
                throw e;
            }
        }
        kernel.incRefCount();
        kernel.touch();
        return kernel;
    }

    @Override
    public void onKernelRegister(String kernelId, int port) {
        H kernel = kernelsById.get(kernelId);
        if (kernel == null) {
            throw new NotFoundException(getPrefix() + " kernel does not exist: " + kernelId);
        }
        logger.info("Registering " + kernel.getName() + " on port " + port);
        kernel.onRegister(port);
    }
}
